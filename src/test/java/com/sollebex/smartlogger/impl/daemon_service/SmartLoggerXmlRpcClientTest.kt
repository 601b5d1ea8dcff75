package com.sollebex.smartlogger.impl.daemon_service

import com.sollebex.smartlogger.impl.daemon_service.SmbTestShare.ADDRESS
import com.sollebex.smartlogger.impl.daemon_service.SmbTestShare.PASSWORD
import com.sollebex.smartlogger.impl.daemon_service.SmbTestShare.SHARE
import com.sollebex.smartlogger.impl.daemon_service.SmbTestShare.USER
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

/** Check connection of the remote panel, through the daemon against the real samba. */
class SmartLoggerXmlRpcClientTest {
    companion object {
        private lateinit var daemon: Process

        @JvmStatic @BeforeAll
        fun start() {
            SmbTestShare.shareDir
            daemon = SmbTestShare.startDaemon()
        }

        @JvmStatic @AfterAll
        fun stop() {
            daemon.destroy()
        }
    }

    @Test
    fun checkConnectionListsTheDiskShares() {
        val client = SmartLoggerDaemonService.getSmartLoggerDaemonService().client
        assertEquals(listOf(SHARE), client.connectNetwork(ADDRESS, USER, PASSWORD))
        // Nothing listens there: no shares.
        assertEquals(emptyList<String>(), client.connectNetwork("127.0.0.2", USER, PASSWORD))
    }
}
