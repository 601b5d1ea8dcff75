package com.sollebex.smartlogger.impl.services

import com.sollebex.smartlogger.impl.company.CompanyInfo
import com.sollebex.smartlogger.impl.server.RobotInfo
import com.sollebex.smartlogger.impl.services.license.LicenseService
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import java.io.File
import java.time.LocalDate

/** Each test starts from a fresh robot key; a licence file already on this machine is put back afterwards. */
class LicenseServiceTest {
    /**
     * This is the file the service reads. Its earlier text is kept in saved and written back after
     * each test.
     */
    private val file = File(CompanyInfo.DATA_FOLDER_NAME, "license.txt")
    private var saved: String? = null

    @BeforeEach
    fun freshKey() {
        File(CompanyInfo.DATA_FOLDER_NAME).mkdirs()
        saved = if (file.exists()) file.readText() else null
        // Deleting it first makes createRobotKeyIfNotExist write a new key dated today, so the
        // trial starts at 30 days.
        file.delete()
        LicenseService.createRobotKeyIfNotExist()
    }

    @AfterEach
    fun restore() {
        System.clearProperty("smartlogger.license.url")
        RobotInfo.enableURCAP = true
        if (saved != null) file.writeText(saved!!) else file.delete()
        // Reloads so the service's static fields match the restored file again.
        LicenseService.getLicenseData()
    }

    @Test
    fun trialCountsDownFromTheRobotKeyDate() {
        assertTrue(LicenseService.URCapId.isNotEmpty())
        assertEquals(30L, LicenseService.daysLeft)
        assertFalse(LicenseService.isExpired())

        // The same key 31 days later: the trial is over and the URCap is switched off.
        file.writeText(LicenseService.URCapId + ";" + LocalDate.now().minusDays(31) + ";\n")
        LicenseService.getLicenseData()
        assertEquals(0L, LicenseService.daysLeft)
        assertTrue(LicenseService.isExpired())
        assertFalse(RobotInfo.enableURCAP)
    }

    @Test
    fun activationIsRefusedWithoutLicenceServer() {
        val key = "ABCDEF123456ABCDEF123456"
        assertFalse(LicenseService.activateLicense(key))
        // A server address that nothing answers on this machine.
        System.setProperty("smartlogger.license.url", "http://127.0.0.1:1/RPC2")
        assertFalse(LicenseService.activateLicense(key))
        LicenseService.getLicenseData()
        assertEquals("", LicenseService.LICENSE_KEY)
        assertEquals(30L, LicenseService.daysLeft)
    }
}
