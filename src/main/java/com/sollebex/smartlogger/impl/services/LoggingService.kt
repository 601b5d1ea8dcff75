package com.sollebex.smartlogger.impl.services

import com.sollebex.smartlogger.impl.company.CompanyInfo
import com.sollebex.smartlogger.impl.server.RobotInfo
import com.sollebex.smartlogger.impl.utils.CircularBuffer
import com.sollebex.smartlogger.impl.utils.Printer
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.concurrent.thread

/**
 * The event log. Each event is one ";"-separated line: time, machine name, user, then the given
 * name;value;type triples. Lines are buffered and a writer thread appends them to the current
 * eventlog_<yyyyMMdd_HHmmss>.csv in the tmp folder; FileWriterBackgroundRunner copies it to flash.
 */
class LoggingService {

    companion object {
        val pathToDir = CompanyInfo.DATA_TEMP + "/" + CompanyInfo.LOG_FOLDER_NAME
        // Kotlin callers use these both as properties and through getX(), hence field plus function.
        @JvmField val pathToFlashDisk = CompanyInfo.DATA_FOLDER_NAME + "/" + CompanyInfo.LOG_FOLDER_NAME
        @JvmField val pathToSyncFolder = CompanyInfo.DATA_FOLDER_NAME + "/" + CompanyInfo.LOG_SYNC_FOLDER_NAME
        val pathToHeatbeatFolder = CompanyInfo.DATA_FOLDER_NAME + "/" + CompanyInfo.LOG_FOLDER_HEARBEAT_NAME

        /** Sizes in MB: all logs together, and one event log file. */
        var allowedDirSize: Double = 300.0
        /**
         * 1 MB here is 1024 × 1024 bytes.
         */
        var allowedFileSize: Double = 2.0
        /** When true every event line is also printed. */
        var debug = false

        val timestamp: String
            get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Date())

        /** MB used by the flash and sync folders. */
        val logSpace: Double
            get() = sizeInMb(File(pathToFlashDisk)) + sizeInMb(File(pathToSyncFolder))

        // Full buffer: the oldest line is dropped.
        private val buffer = CircularBuffer.createCircularBuffer(10000)
        /**
         * The first file name is fixed when the companion is first used.
         */
        private var currentFile = newFileName()
        private var lastSchedule = ""
        @Volatile private var runWriter = false
        private var writerThread: Thread? = null

        fun getPathToFlashDisk(): String = pathToFlashDisk

        fun getPathToSyncFolder(): String = pathToSyncFolder

        fun logEvent(varString: String, time: String = timestamp) {
            // While logging is not allowed, events are dropped, not buffered.
            if (!RobotInfo.mayLog()) {
                return
            }
            // A null user leaves an empty field, so the column count stays the same.
            val line = time + ";" + RobotInfo.MachineName + ";" + (RobotInfo.User ?: "") + ";" + varString
            if (debug) {
                Printer.println(line)
            }
            synchronized(this) {
                // Each record keeps the file current at logging time. A line logged before a
                // rollover still goes to the old file, even when it is written later.
                buffer.add(Record(line, currentFile, pathToDir))
            }
        }

        /** Starts a new event log file when the current one is bigger than allowedFileSize. */
        fun checkSize() {
            synchronized(this) {
                // Example: with 2.0 the file rolls over after 2097152 bytes. The check runs after
                // each batch, so a file can overshoot by one batch. Names have one-second
                // resolution, so a rollover within the same second keeps the same file.
                if (File(pathToDir, currentFile).length() / 1024.0 / 1024.0 > allowedFileSize) {
                    currentFile = newFileName()
                }
            }
        }

        /** Called about every second during a scheduled minute "HH:mm": starts one new file per day and minute. */
        fun newFileSchedule(time: String) {
            synchronized(this) {
                // Keyed by date and minute, so repeated calls within the scheduled minute roll
                // over once, and the same minute on the next day rolls over again.
                val schedule = SimpleDateFormat("yyyyMMdd").format(Date()) + " " + time
                if (schedule != lastSchedule) {
                    lastSchedule = schedule
                    currentFile = newFileName()
                }
            }
        }

        fun startBufferWriterToTmp() {
            // A second call while the writer runs does nothing.
            if (runWriter) {
                return
            }
            runWriter = true
            writerThread = thread(start = true) {
                while (runWriter) {
                    writeBuffer()
                    try {
                        // The interrupt only cuts the sleep short; the loop ends because runWriter
                        // is false.
                        Thread.sleep(200)
                    } catch (e: InterruptedException) {
                        Printer.println("Buffer writer interrupted")
                    }
                }
            }
        }

        /** Stops the writer thread and writes what is left in the buffer. */
        fun stopBufferWriterToTmp() {
            runWriter = false
            writerThread?.interrupt()
            // join waits for the thread's last pass, so the final write below never runs alongside
            // it.
            writerThread?.join()
            // Catches lines added after the thread's last pass.
            writeBuffer()
        }

        private fun writeBuffer() {
            // Checked before taking the lock, so idle passes never hold up the copier.
            if (buffer.isEmpty()) {
                return
            }
            // Lines are written in order, so a newer file only appears once the older one is
            // complete; the lock keeps FileWriterBackgroundRunner from copying in between.
            Lock.cleanupLock.lock()
            try {
                while (!buffer.isEmpty()) {
                    val record = buffer.remove() as Record
                    File(record.pathToDir, record.fileName).appendText(record.data + "\n")
                }
                // Set only when the whole batch was written.
                FileWriterBackgroundRunner.hasNewEntry = true
            } catch (ex: Exception) {
                // The error is printed and the writer keeps running.
                System.out.println("DTISmartLogger>Failed to write event log: " + ex.message)
            } finally {
                Lock.cleanupLock.unlock()
            }
            // Called after the lock is released.
            checkSize()
        }

        fun logSystemEvent(msg: String) {
            // Written straight away by the calling thread, with its own timestamp, bypassing the
            // buffer.
            writeFile(timestamp + ";" + msg + "\n", CompanyInfo.LOG_FILE_NAME, CompanyInfo.DATA_FOLDER_NAME, true)
        }

        fun clearSystemLog() {
            writeFile("", CompanyInfo.LOG_FILE_NAME, CompanyInfo.DATA_FOLDER_NAME, false)
        }

        /** Writes data to dir/fileName, appending or replacing the content. */
        fun writeFile(data: String, fileName: String, dir: String, append: Boolean) {
            val file = File(dir, fileName)
            // appendText creates a missing file. Neither call creates the directory.
            if (append) file.appendText(data) else file.writeText(data)
        }

        /** Joins every event log of the sync and flash folders into dest, in name (time) order. */
        fun exportLogs(dest: File) {
            // A file in both folders is taken from flash, the later and fuller copy.
            val logs = listOf(pathToSyncFolder, pathToFlashDisk)
                .flatMap { File(it).listFiles()?.toList() ?: emptyList() }
                .filter { it.isFile && it.name.contains("eventlog") }
                .associateBy { it.name }
                .toSortedMap().values
            // outputStream truncates dest first.
            dest.outputStream().use { out ->
                logs.forEach { log -> log.inputStream().use { it.copyTo(out) } }
            }
        }

        private fun newFileName(): String {
            return "eventlog_" + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + ".csv"
        }

        private fun sizeInMb(dir: File): Double {
            // Only direct children are counted, and a subfolder by its own length. A missing
            // folder counts as 0.
            return (dir.listFiles()?.sumOf { it.length() } ?: 0L) / 1024.0 / 1024.0
        }
    }
}
