package com.sollebex.smartlogger.impl.daemon_service

import com.sollebex.smartlogger.impl.company.CompanyInfo
import org.junit.jupiter.api.Assertions.assertTrue
import java.io.File
import java.net.Socket

/**
 * The real remote share for tests: samba started by stubs/samba/samba.sh (idempotent, left running), and the
 * plug-in's daemon run with python3 and the pysmb stand-in (PYTHONPATH=stubs/python).
 */
object SmbTestShare {
    const val ADDRESS = "127.0.0.1"
    const val USER = "smartlogger"
    const val PASSWORD = "secret"
    const val SHARE = "logshare"

    /** The folder holding the share's files. */
    val shareDir: File by lazy {
        val script = ProcessBuilder("stubs/samba/samba.sh", "start").redirectErrorStream(true).start()
        val out = script.inputStream.bufferedReader().readText()
        assertTrue(script.waitFor() == 0, out)
        File(out.lines().first { it.startsWith("share files: ") }.removePrefix("share files: "))
    }

    fun startDaemon(): Process {
        val builder = ProcessBuilder("python3", "src/main/resources/daemon/smbDaemon.py")
            .redirectErrorStream(true).redirectOutput(File("target/smbDaemon.out"))
        builder.environment()["PYTHONPATH"] = "stubs/python"
        val daemon = builder.start()
        // Waits for the port first: the plug-in's ping prints a stack trace on each refused try.
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline && runCatching { Socket("127.0.0.1", CompanyInfo.DAEMON_TCP_PORT).close() }.isFailure) {
            Thread.sleep(100)
        }
        assertTrue(SmartLoggerDaemonService.getSmartLoggerDaemonService().client.isReachable, "daemon answers ping")
        return daemon
    }
}
