/*
 * Runs the remote share jobs against a real SMB share and a daemon process started once for the
 * whole class. The jobs are: listing shares through the daemon client, checking and creating
 * folders through SyncService, a sync pass that moves event logs to the share and writes a
 * heartbeat, and deletion by file age. Each test gets a share subfolder named by nanoTime. Local
 * files it creates are recorded in made, so cleanUp removes only those. The sync pass is
 * configured by setting RobotInfo fields directly, and it is stopped in a finally block so a
 * timeout cannot leave it running.
 */
package com.sollebex.smartlogger.impl.services

import com.sollebex.smartlogger.impl.daemon_service.SmartLoggerDaemonService
import com.sollebex.smartlogger.impl.daemon_service.SmbTestShare
import com.sollebex.smartlogger.impl.daemon_service.SmbTestShare.ADDRESS
import com.sollebex.smartlogger.impl.daemon_service.SmbTestShare.PASSWORD
import com.sollebex.smartlogger.impl.daemon_service.SmbTestShare.SHARE
import com.sollebex.smartlogger.impl.daemon_service.SmbTestShare.USER
import com.sollebex.smartlogger.impl.server.RobotInfo
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.io.File
import java.nio.file.Files

/**
 * Remote share jobs through the daemon client, SyncService / HeartbeatService and the daemon against the real samba. Uses the real
 * flash, .logs_sync and .heartbeat folders; removes what it makes there and on the share.
 */
class SyncServiceTest {
    companion object {
        private lateinit var daemon: Process

        @JvmStatic @BeforeAll
        fun start() {
            SmbTestShare.shareDir
            daemon = SmbTestShare.startDaemon()
        }

        @JvmStatic @AfterAll
        fun stop() {
            // The daemon is destroyed only after all tests, so every test talks to the same
            // process.
            daemon.destroy()
        }
    }

    /**
     * JUnit makes a new instance per test, so each test gets its own nanoTime-based folder on the
     * share.
     */
    private val out = "out_" + System.nanoTime()
    private val made = mutableListOf<File>()

    @AfterEach
    fun cleanUp() {
        File(SmbTestShare.shareDir, out).deleteRecursively()
        made.forEach { it.delete() }
    }

    @Test
    fun checkConnectionListsTheDiskShares() {
        val client = SmartLoggerDaemonService.getSmartLoggerDaemonService().client
        assertEquals(listOf(SHARE), client.connectNetwork(ADDRESS, USER, PASSWORD))
        // Nothing listens there: no shares.
        assertEquals(emptyList<String>(), client.connectNetwork("127.0.0.2", USER, PASSWORD))
    }

    @Test
    fun applyCreatesTheMachineNameSubfolder() {
        File(SmbTestShare.shareDir, out).mkdir()
        assertTrue(SyncService.folderExist(ADDRESS, USER, PASSWORD, SHARE, "/$out"))
        assertFalse(SyncService.folderExist(ADDRESS, USER, PASSWORD, SHARE, "/$out/M1"))
        assertTrue(SyncService.createFolder(ADDRESS, USER, PASSWORD, SHARE, "/$out/M1"))
        assertTrue(SyncService.folderExist(ADDRESS, USER, PASSWORD, SHARE, "/$out/M1"))
        assertTrue(File(SmbTestShare.shareDir, "$out/M1").isDirectory)
        // Creating "/missing/M1" returns false: the parent folder is not created along the way.
        assertFalse(SyncService.createFolder(ADDRESS, USER, PASSWORD, SHARE, "/$out/missing/M1"))
    }

    @Test
    fun syncPassMovesEventLogsToTheShareAndWritesTheHeartbeat() {
        File(SmbTestShare.shareDir, "$out/M1").mkdirs()
        File(SmbTestShare.shareDir, "$out/hb").mkdirs()
        val flash = File(LoggingService.getPathToFlashDisk()).apply { mkdirs() }
        val synced = File(LoggingService.getPathToSyncFolder()).apply { mkdirs() }
        val heartbeatDir = File(LoggingService.pathToHeatbeatFolder).apply { mkdirs() }
        val name = "eventlog_test_" + System.nanoTime() + ".csv"
        val line = "t;M1;u;origin;test;string\n"
        val log = File(flash, name).apply { writeText(line) }
        // not an event log: not sent, so it stays in flash
        val other = File(flash, "notes_" + System.nanoTime() + ".txt").apply { writeText("n") }
        val heartbeat = File(heartbeatDir, "eventlog_heatbeat.txt")
        // The expected copies in .logs_sync are registered too, so cleanUp removes them. The
        // heartbeat file is added only if it did not exist before, so a heartbeat already on this
        // machine is kept.
        made += listOf(log, File(synced, name), other, File(synced, other.name))
        if (!heartbeat.exists()) made += heartbeat
        RobotInfo.enableURCAP = true
        RobotInfo.activateRemoteSync = true
        RobotInfo.connectedToRemoteShare = true
        RobotInfo.remoteAddress = ADDRESS
        RobotInfo.remoteUser = USER
        RobotInfo.remotePassword = PASSWORD
        RobotInfo.remoteShareFolder = SHARE
        RobotInfo.remoteOutputFolder = "/$out/M1"
        RobotInfo.remoteHeartBeatFolder = "/$out/hb"
        RobotInfo.remoteSyncTime = 60.0
        // The heartbeat is compared as a string against "OK;" plus this timestamp. A heartbeat
        // written during the pass, with a later timestamp in the same format, sorts after it and
        // ends the wait.
        val started = LoggingService.timestamp
        SyncService.syncToRemoteShare()
        try {
            // Polls every 100 ms for at most 15 s. The finally block stops the sync and marks the
            // share disconnected even when the wait throws.
            val deadline = System.currentTimeMillis() + 15000
            while (!(heartbeat.exists() && heartbeat.readText() > "OK;$started") && System.currentTimeMillis() < deadline) {
                Thread.sleep(100)
            }
        } finally {
            SyncService.stopRemoteSync()
            RobotInfo.connectedToRemoteShare = false
        }
        assertTrue(heartbeat.readText().startsWith("OK;"), heartbeat.readText())
        // The event log must arrive on the share with identical content, leave flash, and keep a
        // copy in the sync folder. The notes file, which is not an event log, stays in flash.
        assertEquals(line, File(SmbTestShare.shareDir, "$out/M1/$name").readText())
        assertFalse(log.exists())
        assertTrue(File(synced, name).exists())
        assertTrue(other.exists())

        // The heartbeat is then pushed on its own and must land on the share's heartbeat folder
        // under the same name, with the local content.
        HeartbeatService.syncHeartbeatToRemote()
        assertEquals(heartbeat.readText(), File(SmbTestShare.shareDir, "$out/hb/eventlog_heatbeat.txt").readText())
    }

    @Test
    fun aSyncWithoutTheFlashFolderReleasesTheLock() {
        // Runs syncToRemote with the flash disk folder passed to the helper, and hands the helper
        // the sync call to run.
        assertCleanupLockFreeAfterWithout(File(LoggingService.getPathToFlashDisk())) { SyncService.syncToRemote() }
    }

    @Test
    fun deleteFilesOlderThanKeepsNewerFiles() {
        val dir = Files.createTempDirectory("sync").toFile()
        // 31 and 29 days straddle the 30-day limit. The Long literal matters: 31 * 24 * 3600 *
        // 1000 is 2,678,400,000, which overflows an Int.
        val old = File(dir, "old.csv").apply { writeText("o"); setLastModified(System.currentTimeMillis() - 31L * 24 * 3600 * 1000) }
        val recent = File(dir, "recent.csv").apply { writeText("r"); setLastModified(System.currentTimeMillis() - 29L * 24 * 3600 * 1000) }
        SyncService.deleteFilesOlderThan(dir, 30)
        assertFalse(old.exists())
        assertTrue(recent.exists())
        dir.deleteRecursively()
    }
}
