package com.sollebex.smartlogger.impl.services.license

import com.sollebex.smartlogger.impl.company.CompanyInfo
import com.sollebex.smartlogger.impl.server.RobotInfo
import com.sollebex.smartlogger.impl.utils.Printer
import org.apache.xmlrpc.client.XmlRpcClient
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl
import java.io.File
import java.net.URL
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.UUID

/**
 * A 30-day trial counted from the creation date of the robot key, until a licence key is
 * activated by the licence server. The state is one line "robotKey;creationDate;licenseKey" in
 * license.txt under the data folder.
 */
object LicenseService {
    private const val TRIAL_DAYS = 30L
    private val file = File(CompanyInfo.DATA_FOLDER_NAME, "license.txt")

    /** The robot key, shown to the user for ordering a licence. */
    var URCapId = ""
        private set
    /** The activated licence key, "" until a licence is activated. */
    var LICENSE_KEY = ""
        private set
    private var created: LocalDate? = null

    init {
        // The stored state is read once, on first use of the object.
        load()
    }

    /** Days left of the trial: the full trial while no robot key exists yet, none without a valid date. */
    val daysLeft: Long
        get() {
            if (URCapId.isEmpty()) {
                // The count starts only when createRobotKeyIfNotExist creates the key.
                return TRIAL_DAYS
            }
            val date = created ?: return 0
            // Example: created 10 days ago gives 20. coerceIn keeps the result within 0..30, so a
            // creation date in the future shows 30.
            return (TRIAL_DAYS - ChronoUnit.DAYS.between(date, LocalDate.now())).coerceIn(0, TRIAL_DAYS)
        }

    fun isExpired(): Boolean {
        // Any non-empty licence key prevents expiry.
        return LICENSE_KEY.isEmpty() && daysLeft <= 0
    }

    @Synchronized
    fun createRobotKeyIfNotExist() {
        // Reloaded first so a key already in the file is kept rather than replaced.
        load()
        if (URCapId.isEmpty()) {
            URCapId = UUID.randomUUID().toString().uppercase()
            created = LocalDate.now()
            save()
        }
    }

    /** Re-reads the stored state; once the trial is over without a licence the URCap is disabled. */
    @Synchronized
    fun getLicenseData() {
        load()
        if (isExpired()) {
            // Only disables the URCap; nothing here enables it again.
            RobotInfo.enableURCAP = false
        }
    }

    /** 24 characters as four groups of 6 joined by "-". */
    fun formatLicenseKey(key: String): String {
        // Example: 24 characters give "ABCDEF-GHIJKL-MNOPQR-STUVWX". Other lengths are not checked
        // and give a shorter last group.
        return key.chunked(6).joinToString("-")
    }

    /** Asks the licence server (XML-RPC license.activate(robotKey, key)); the key is kept only when it answers true. */
    @Synchronized
    fun activateLicense(key: String): Boolean {
        val url = System.getProperty("smartlogger.license.url", "")
        // Without a server URL there is no local way to activate.
        if (url.isEmpty() || URCapId.isEmpty()) {
            Printer.println("No licence server set, activation refused")
            return false
        }
        try {
            val config = XmlRpcClientConfigImpl()
            config.serverURL = URL(url)
            // Lets faults from the server arrive as exceptions, which the catch below reports.
            config.isEnabledForExceptions = true
            // 5000 ms bounds only connecting, not the wait for the reply.
            config.connectionTimeout = 5000
            val client = XmlRpcClient()
            client.setConfig(config)
            // Only a Boolean true activates; any other reply counts as a refusal.
            if (client.execute("license.activate", arrayOf<Any>(URCapId, key)) == true) {
                LICENSE_KEY = key
                save()
                return true
            }
            Printer.println("Licence key refused")
        } catch (ex: Exception) {
            Printer.println("Licence activation failed: " + ex.message)
        }
        return false
    }

    private fun load() {
        // A missing file reads as [""]: no key, no date, no licence.
        val parts = if (file.exists()) file.readText().trim().split(";") else listOf("")
        URCapId = parts[0]
        // An unparseable date becomes null, which gives an existing key 0 days left.
        created = parts.getOrNull(1)?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        LICENSE_KEY = if (parts.size > 2) parts[2] else ""
    }

    private fun save() {
        // A null date is written as "null", which load reads back as null.
        file.writeText(URCapId + ";" + created + ";" + LICENSE_KEY + "\n")
    }
}
