package com.sollebex.smartlogger.impl.services

import com.sollebex.smartlogger.impl.installation_nodes.configuration.ConfigurationInstallationNodeContribution
import com.sollebex.smartlogger.impl.server.RobotInfo
import com.ur.urcap.api.ui.component.LabelComponent
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * The file pipeline: tmp event log -> flash folder every sync time, oldest logs trimmed (sync folder
 * first) to the max log size. Uses the real folders and removes the files it makes there.
 */
class FileWriterBackgroundRunnerTest {

    @Test
    fun tmpLogReachesFlashAndOldestLogsAreTrimmed() {
        val tmpDir = File(LoggingService.pathToDir)
        val flashDir = File(LoggingService.pathToFlashDisk)
        val syncDir = File(LoggingService.pathToSyncFolder)
        listOf(tmpDir, flashDir, syncDir).forEach { it.mkdirs() }
        val before = tmpDir.list()!!.toSet()
        // Older by name than any real log; the sync one is the newest of the three but goes first.
        val oldest = File(flashDir, "eventlog_19700101_000001.csv")
        val older = File(flashDir, "eventlog_19700101_000002.csv")
        val inSync = File(syncDir, "eventlog_19700101_000003.csv")
        val kb100 = "x".repeat(100 * 1024)
        listOf(oldest, older, inSync).forEach { it.writeText(kb100) }
        ConfigurationInstallationNodeContribution.lblLogSpace = LabelComponent()
        RobotInfo.MachineName = "testMachine"
        RobotInfo.enableURCAP = true
        val made = mutableListOf<File>()
        try {
            LoggingService.logEvent("origin;file_writer_test;string")
            LoggingService.stopBufferWriterToTmp()
            val tmpLog = (tmpDir.list()!!.toSet() - before).map { File(tmpDir, it) }
                .single { it.readText().contains(";origin;file_writer_test;string") }
            val flashLog = File(flashDir, tmpLog.name)
            made += listOf(tmpLog, flashLog)
            // 150 KB over the max log size: the sync folder's file goes, then the oldest flash file.
            LoggingService.allowedDirSize = listOf(tmpDir, flashDir, syncDir).sumOf { FileWriterBackgroundRunner.getDirSize(it) } - 150.0 / 1024

            RobotInfo.SyncTimeMin = 0.02
            FileWriterBackgroundRunner.startRunner()
            val deadline = System.currentTimeMillis() + 5000
            while (!flashLog.exists() && System.currentTimeMillis() < deadline) Thread.sleep(100)
            FileWriterBackgroundRunner.stop()

            assertTrue(flashLog.readText().contains(";origin;file_writer_test;string"))
            assertFalse(inSync.exists(), "sync folder file trimmed")
            assertFalse(oldest.exists(), "oldest flash file trimmed")
            assertTrue(older.exists(), "newer flash file kept")
        } finally {
            (listOf(oldest, older, inSync) + made).forEach { it.delete() }
            LoggingService.allowedDirSize = 300.0
            RobotInfo.MachineName = null
        }
    }

    @Test
    fun aMissingSyncFolderReleasesTheLock() {
        val tmpLog = File(LoggingService.pathToDir, "eventlog_19700101_000009.csv").apply { parentFile.mkdirs(); writeText("x\n") }
        try {
            FileWriterBackgroundRunner.hasNewEntry = true
            assertCleanupLockFreeAfterWithout(File(LoggingService.pathToSyncFolder)) { FileWriterBackgroundRunner.syncFiles() }
        } finally {
            tmpLog.delete()
            File(LoggingService.pathToFlashDisk, tmpLog.name).delete()
        }
    }
}

/** Runs work in a thread of its own while folder is moved away; cleanupLock must be free afterwards. */
internal fun assertCleanupLockFreeAfterWithout(folder: File, work: () -> Unit) {
    folder.mkdirs()
    val away = File(folder.path + ".away")
    assertTrue(folder.renameTo(away))
    try {
        thread { work() }.join(5000)
        assertTrue(Lock.cleanupLock.tryLock(2, TimeUnit.SECONDS), "cleanupLock still held")
        Lock.cleanupLock.unlock()
    } finally {
        assertTrue(away.renameTo(folder))
    }
}
