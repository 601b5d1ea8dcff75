/*
 * Runs a background thread that, every SyncTimeMin minutes while the URCap is enabled, copies
 * event logs from the temp folder to the flash folder. Before copying, syncFiles deletes the
 * oldest eventlog files until the three folders together fit allowedDirSize, holding
 * Lock.cleanupLock for that step and the copy. It deletes from the sync folder first and then from
 * flash. Afterwards the temp folder keeps only its newest log. All state lives in the companion
 * object: startRunner must run before stop, and hasNewEntry decides whether a cycle does any work.
 */
package com.sollebex.smartlogger.impl.services

import com.sollebex.smartlogger.impl.installation_nodes.configuration.ConfigurationInstallationNodeContribution
import com.sollebex.smartlogger.impl.server.RobotInfo
import com.sollebex.smartlogger.impl.services.license.LicenseService
import com.sollebex.smartlogger.impl.utils.Printer
import java.io.File
import kotlin.concurrent.thread

class FileWriterBackgroundRunner {

    companion object {
        lateinit private var writerThread: Thread
        /**
         * Volatile so that the false written by stop is seen by the writer thread's loop check.
         */
        @Volatile var runProcess: Boolean = false
        /**
         * When false, syncFiles returns without touching any folder; a sync that goes ahead clears
         * it first.
         */
        var hasNewEntry: Boolean = false

        fun startRunner() {
            runProcess = true
            writerThread =
                thread(start = true) {
                    System.out.println("DTISmartLogger>FileWriter thread started...")
                    // The loop keeps sleeping and rechecking even while enableURCAP is false, so
                    // re-enabling takes effect on the next wake-up.
                    while (runProcess) {

                        if (RobotInfo.enableURCAP) {
                            System.out.println("DTISmartLogger>Synching logs to disk...")
                            try {
                                Printer.println("Filewriter thread Name: " + Thread.currentThread().name)
                                Printer.println("Id: " + Thread.currentThread().id)
                                LicenseService.getLicenseData()
                                this.syncFiles()
                            } catch (ex: Exception) {
                                System.out.println("DTISmartLogger>Failed to sync files")
                                System.out.println(ex.message)
                            }
                        }
                        try {
                            // Sleep time is SyncTimeMin minutes in milliseconds, e.g. 5 gives
                            // 300000 ms; the product is computed before toLong, so the
                            // multiplication itself is not widened.
                            Thread.sleep((RobotInfo.SyncTimeMin * 60 * 1000).toLong())
                        } catch (e: InterruptedException) {
                            // Restores the interrupt flag that sleep cleared; the loop then ends
                            // if stop has cleared runProcess.
                            Thread.currentThread().interrupt()
                            Printer.println("Interrupted filewriter thread")
                        }
                    }
                    System.out.println("DTISmartLogger>Stopped file writer thread")
                }
        }

        fun stop() {
            // Clears runProcess first so a sleeping thread, woken by the interrupt, sees it; throws
            // if startRunner was never called, since writerThread is lateinit.
            runProcess = false
            writerThread.interrupt()
        }

        fun syncFiles() {
            if (!hasNewEntry) {
                return
            }

            // Cleared before copying, so an entry flagged while this sync runs is picked up on the
            // next cycle.
            hasNewEntry = false
            var tmpDir = File(LoggingService.pathToDir)
            var flashDir = File(LoggingService.pathToFlashDisk)
            var dirSync = File(LoggingService.pathToSyncFolder)
            var tmpDirSize = getDirSize(tmpDir)

            // An empty temp folder ends the sync with nothing deleted or copied, and the space
            // label is left unchanged.
            if (tmpDirSize <= 0) {
                System.out.println("DTISmartLogger>No synching data!")
                return
            }

            // Set to false once neither the sync nor the flash folder holds an eventlog file. That
            // ends the deletion loop even if the size is still over the limit, because the temp
            // folder is never trimmed here.
            var hasLog = true

            // Held across deletion and copying; the finally below releases it, also when the
            // deletion loop throws.
            Lock.cleanupLock.lock()
            try {

            // Delete oldest logs, sync folder first, until the total size fits the allowed size
            while (getDirSize(tmpDir) + getDirSize(flashDir) + getDirSize(dirSync) > LoggingService.allowedDirSize && hasLog) {
                val logs = flashDir.listFiles()!!.filter { it.isFile && it.name.contains("eventlog") }
                val logsSync = dirSync.listFiles()!!.filter { it.isFile && it.name.contains("eventlog") }

                System.out.println("DTISmartLogger>Allowed dir size is: " + LoggingService.allowedDirSize)
                System.out.println("DTISmartLogger>Sum dir current flash, temp and syncdir: is greater than allowed")

                if (logsSync.any()) {
                    // Oldest means lowest by name: of eventlog_1 and eventlog_2, eventlog_1 is
                    // deleted. Each pass deletes one file and then measures all three folders
                    // again.
                    val oldestFile = logsSync!!.minByOrNull { it.name }
                    System.out.println("DTISmartLogger>Deleted oldest file in .logs_sync dir: " + oldestFile!!.name)
                    oldestFile.delete()
                }
                else if (logs.any()) {
                    val oldestFile = logs!!.minByOrNull { it.name }
                    System.out.println("DTISmartLogger>Deleted oldest file in .logs: " + oldestFile!!.name)
                    oldestFile.delete()
                }
                else {
                    hasLog = false
                }
            }

                // Runs only after the size loop. The copy overwrites same-named files in flash,
                // and keepOnlyLatestFile runs only if every copy succeeded.
                moveFromTmpToFlash(tmpDir, flashDir)
                keepOnlyLatestFile(tmpDir)
            } catch (ex: Exception) {
                System.out.println("DTISmartLogger>Failed ${ex.message}")
            } finally {
                Lock.cleanupLock.unlock()
            }
            System.out.println("DTISmartLogger>Done synching logs to disk!")

            val dirSize =  getDirSize(dirSync) + getDirSize(flashDir) // Combine flash and sync dir sizes to show total
            // Shows megabytes with two decimals, so 1.5 and 2.25 give "3.75 mb".
            ConfigurationInstallationNodeContribution.lblLogSpace.setText(String.format("%.2f mb", dirSize))
        }

        /**
         * Deletes every eventlog file in dir except the greatest by name: eventlog_1, eventlog_2
         * and eventlog_3 leave only eventlog_3. With a single file the range 0..-1 is empty and
         * nothing is deleted.
         */
        fun keepOnlyLatestFile(dir: File) {
            val logs = dir.listFiles()!!.filter { it.isFile && it.name.contains("eventlog") }.sortedBy { it.name }

            if (logs.isNullOrEmpty()) {
                return
            }
            for (i in 0..(logs.size - 2)) {
                logs[i].delete()
            }
        }

        /**
         * Copies rather than moves: each entry of dir is written to toDir under the same name,
         * replacing existing files, and the sources stay for keepOnlyLatestFile. Does nothing if
         * dir is not a directory.
         */
        fun moveFromTmpToFlash(dir: File, toDir: File) {

            if (dir.isDirectory) {
                try {
                    dir.listFiles()!!.forEach { it ->
                        it.copyTo(File("${toDir.absolutePath}/${it.name}"), true)
                    }
                } catch (ex: Exception) {
                    System.out.println("DTISmartLogger>Something went wrong ${ex.message}")
                    // so syncFiles keeps the temp logs that were not copied
                    throw ex
                }
            }
        }

        /**
         * Sums the lengths of the direct entries only and converts bytes to mebibytes, so
         * 3,145,728 bytes gives 3.0. The !! makes it throw when listFiles returns null, as it does
         * for a missing folder.
         */
        fun getDirSize(logDir: File): Double {
            var sizeInBytes: Long = 0

            logDir.listFiles()!!.forEach { file -> sizeInBytes += file.length() }
            return sizeInBytes / 1024.00 / 1024.00
        }
    }
}
