/*
 * Runs a background loop that periodically pushes event log files from the flash disk to a remote
 * share through the daemon client, then archives the sent files. syncToRemoteShare starts the
 * thread, and stopRemoteSync ends it by clearing the shared runProcess flag and interrupting the
 * thread. Between passes the loop sleeps remoteSyncTime minutes. It skips a pass when RobotInfo
 * reports the URCap disabled, remote sync off or no share connection. Each attempted pass writes
 * OK or ERROR to a heartbeat file, and syncToRemote holds Lock.cleanupLock while it lists, sends
 * and moves files.
 */
package com.sollebex.smartlogger.impl.services

import com.sollebex.smartlogger.impl.daemon_service.SmartLoggerDaemonService
import com.sollebex.smartlogger.impl.server.RobotInfo
import com.sollebex.smartlogger.impl.utils.Printer
import java.io.File
import kotlin.concurrent.thread

class SyncService
{
    companion object
    {
        // Set only by syncToRemoteShare, so calling stopRemoteSync first throws, because a
        // lateinit property is read before it has been assigned.
        private lateinit var syncThread: Thread

        var runProcess = true

        fun syncToRemoteShare()
        {
            // Reset here so a restart after stopRemoteSync loops again instead of exiting at once.
            runProcess = true

            syncThread = thread(start = true) {

                while (runProcess)
                {
                    //don't try remote sync if we are disabled
                    //if connections to remote share was not made
                    if(!RobotInfo.enableURCAP || !RobotInfo.activateRemoteSync || !RobotInfo.connectedToRemoteShare)
                    {
                        // Only the URCap-disabled case is logged; passes skipped for sync being
                        // off or no connection are silent.
                        if(!RobotInfo.enableURCAP) println("DTISmartLogger>URCap disabled not synching to remote.")
                    }
                    else
                    {
                        try
                        {
                            Printer.println("Sync thread Name: " + Thread.currentThread().name)
                            Printer.println("Id: " + Thread.currentThread().id)
                            syncToRemote()
                            // OK is written whenever syncToRemote returns without throwing,
                            // including early returns for an empty folder or a blank share, and a
                            // false result from the daemon.
                            LoggingService.writeFile("OK;" + LoggingService.timestamp + "_Succes sync", "eventlog_heatbeat.txt", LoggingService.pathToHeatbeatFolder, false)
                        }
                        catch (e: Exception)
                        {
                            e.printStackTrace()
                            println("DTISmartLogger>Failed to sync files to remote share" )
                            LoggingService.writeFile("ERROR;" + LoggingService.timestamp + "_Remote sync failed", "eventlog_heatbeat.txt", LoggingService.pathToHeatbeatFolder, false)
                            logSyncEvent("sync_failed");
                        }
                    }

                    try {
                        // The setting is in minutes and is converted to milliseconds: a value of 5
                        // gives 5 * 60 * 1000 = 300000 ms.
                        Thread.sleep((RobotInfo.remoteSyncTime * 60 * 1000).toLong())
                    } catch (e: InterruptedException) {
                        // This re-sets the interrupt flag. The loop then rechecks runProcess,
                        // which stopRemoteSync clears before interrupting, so the thread exits.
                        Thread.currentThread().interrupt()
                        Printer.println("remote sync thread interrupted")
                    }
                }

                println("DTISmartLogger>Stopped sync remote share")
            }

        }

        fun logSyncEvent(statusText: String)
        {
            // Builds a semicolon-separated event record whose status field carries statusText,
            // e.g. sync_failed.
            val varString = "origin;dti_remote_sync_log;string;status;" + statusText + ";string"
            LoggingService.logEvent(varString);
        }

        fun stopRemoteSync()
        {
            // The flag is cleared before the interrupt so the woken thread sees false on its next
            // loop check.
            runProcess = false
            syncThread.interrupt()
        }

        fun syncToRemote()
        {
            //synchronization
           Lock.cleanupLock.lock()
           // The finally block below releases the lock on the early returns and on exceptions too.
           try {

            //get files that we want to sync
            val flashDir = File(LoggingService.getPathToFlashDisk())

            //if array of files is empty
            if(!flashDir.listFiles().any())
            {
                println("DTISmartLogger>Nothing to sync to remote!")
                return
            }

            // The directory is listed a second time; filtering is applied to this listing.
            val files = flashDir.listFiles()

            //names of the event log files in dir
            val filenames: List<String> = files
                .filter{ it.isFile && it.name.contains("eventlog")}
                .map { it.name }
                .toList()

            //Get property values
            val address = RobotInfo.remoteAddress
            val username = RobotInfo.remoteUser
            val password = RobotInfo.remotePassword
            val shareFolder = RobotInfo.remoteShareFolder
            val pathFrom: String = flashDir.absolutePath
            val pathTo = RobotInfo.remoteOutputFolder

            println("DTISmartLogger>Sync address: " + RobotInfo.remoteAddress)

            // With no share folder the sync is skipped, but this still counts as an OK pass in the
            // caller.
            if(shareFolder.isNullOrBlank()) {
                println("DTISmartLogger>Share folder is empty cant sync!")
                return
            }

            //get instance of SLDaemonService and execute sync
            val smartLoggerDaemonService = SmartLoggerDaemonService.getSmartLoggerDaemonService()
            // Sends the listed files to pathTo on the share and returns whether the daemon
            // reported success.
            val result = smartLoggerDaemonService.client.SyncFilesToRemote(address, username, password, shareFolder, pathFrom, pathTo, filenames.toTypedArray())

            //if success move synced files to syncSuccess
            if(result)
            {
                moveToSyncSuccess(flashDir, File(LoggingService.getPathToSyncFolder()))
            }

            println("DTISmartLogger>Sync to remote success: " + result)
           } finally {
               //release lock, also on a return or a failure
               Lock.cleanupLock.unlock()
           }


        }

        fun moveToSyncSuccess(flashDir: File, toDir: File)
        {
            //copy the eventlog files, the ones sent, to toDir
            //delete synced files from from dir

            val files = flashDir.listFiles().filter { it.isFile && it.name.contains("eventlog") }

            files.forEach { file ->
                val dest = toDir.absolutePath + "/" + file.name
                // Overwrite is true, so an archived file with the same name is replaced; the
                // source is deleted only after the copy returns.
                file.copyTo(File(dest), true)
                file.delete()

            }

            // After each successful move, archived files not modified in the last 30 days are
            // pruned.
            deleteFilesOlderThan(toDir, 30);


        }

        fun deleteFilesOlderThan(dataDir: File, days: Int)
        {
            // 24L forces Long arithmetic; 30 days gives 30 * 86,400,000 = 2,592,000,000 ms before
            // now.
            val limit = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000
            // If listFiles returns null the chain stops and nothing is deleted; subdirectories are
            // never removed.
            dataDir.listFiles()?.filter { it.isFile && it.lastModified() < limit }?.forEach { it.delete() }
        }


        // Asks the daemon client whether path exists under shareFolder on the given host with
        // these credentials.
        fun folderExist(address: String, username: String, password: String, shareFolder: String, path: String) : Boolean
        {
            //get instance of SLDaemonService
            //then call remote share connection method for checking if folder exist
            //return result
            val smartLoggerDaemonService = SmartLoggerDaemonService.getSmartLoggerDaemonService()
            return smartLoggerDaemonService.client.folderExists(address, username, password, shareFolder, path)
        }

        // Asks the daemon client to create path under shareFolder and returns its success result.
        fun createFolder(address: String, username: String, password: String, shareFolder: String, path: String) : Boolean
        {
            //get instance of SLDaemonService
            //then call remote share connection method for creating the folder
            //return result

            val smartLoggerDaemonService = SmartLoggerDaemonService.getSmartLoggerDaemonService()
            return smartLoggerDaemonService.client.createFolder(address, username, password, shareFolder, path)
        }

    }
}
