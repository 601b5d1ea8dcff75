/*
 * Runs a background thread that, every remoteHeartBeatTime minutes, pushes the heartbeat file to a
 * remote share through the daemon service's client. A push happens only when the URCap, remote
 * sync, the share connection and heartbeat are all enabled in RobotInfo, and it runs under
 * Lock.lock. syncToRemoteShare must run before stopRemoteSync, which clears runProcess and
 * interrupts the sleeping thread. filePathExist makes the same remote call on demand and returns
 * its result.
 */
package com.sollebex.smartlogger.impl.services

import com.sollebex.smartlogger.impl.daemon_service.SmartLoggerDaemonService
import com.sollebex.smartlogger.impl.server.RobotInfo
import com.sollebex.smartlogger.impl.utils.Printer
import java.io.File
import kotlin.concurrent.thread

class HeartbeatService {

    companion object{

        lateinit private var syncThread: Thread
        /**
         * Cleared by stopRemoteSync and set again by syncToRemoteShare. The loop checks it before
         * each cycle.
         */
        var runProcess: Boolean = true

        fun syncToRemoteShare() {
            runProcess = true
            syncThread =
                thread(start = true) {
                    System.out.println("DTISmartLogger>Heartbeat thread started")
                    while (runProcess) {

                        // All four flags are read on each wake-up; if any one is false, the cycle
                        // only sleeps.
                        if (RobotInfo.enableURCAP && RobotInfo.activateRemoteSync && RobotInfo.connectedToRemoteShare && RobotInfo.enableHeartBeat) {
                            try {
                                Lock.lock.lock()
                                Printer.println("Heartbeat thread Name: " + Thread.currentThread().name)
                                Printer.println("Id: " + Thread.currentThread().id)
                                syncHeartbeatToRemote()
                            } catch (ex: Exception) {
                                // Failures are printed and the loop carries on; the finally
                                // releases Lock.lock.
                                ex.printStackTrace()
                                System.out.println("DTISmartLogger>Failed to sync files to heartbeat file to share")
                            }
                            finally {
                                Lock.lock.unlock()
                            }
                        }
                        try {
                            // Converts the interval from minutes to milliseconds, so 2 gives
                            // 120000.
                            Thread.sleep((RobotInfo.remoteHeartBeatTime * 60 * 1000).toLong())
                        } catch (e: InterruptedException) {
                            // Restores the interrupt flag; the loop exits only if runProcess was
                            // cleared.
                            Thread.currentThread().interrupt()
                            Printer.println("Thread heartbeat interruptedS")
                        }
                    }
                    System.out.println("DTISmartLogger>Stopped sync heartbeat remote share")
                }
        }

        fun checkHeatbeatFile() {

            val address = RobotInfo.remoteAddress
            val username = RobotInfo.remoteUser
            val password = RobotInfo.remotePassword
            val path = RobotInfo.remoteHeartBeatFolder
        }

        fun stopRemoteSync() {
            runProcess = false
            syncThread.interrupt()
        }

        fun syncHeartbeatToRemote() {

            val heatbeatFolder = File(LoggingService.pathToHeatbeatFolder)
            // Any entry in the heartbeat folder counts as data to sync; the !! throws if the
            // folder cannot be listed.
            if (heatbeatFolder.listFiles()!!.any()) {
                val address = RobotInfo.remoteAddress
                val username = RobotInfo.remoteUser
                val password = RobotInfo.remotePassword
                val shareFolder = RobotInfo.remoteShareFolder
                val pathFrom = heatbeatFolder.absolutePath
                val pathTo = RobotInfo.remoteHeartBeatFolder
                // A null or blank share folder ends the attempt before the daemon is contacted.
                if (shareFolder.isNullOrBlank()) {
                    println("share folder is empty cant sync!")
                    return
                }

                // Only this one file name is sent, whatever else the folder holds.
                val filenames = arrayOf("eventlog_heatbeat.txt")


                val daemonService = SmartLoggerDaemonService.getSmartLoggerDaemonService()

                // Sends the credentials, the local folder path and the remote target to the daemon
                // client; its Boolean result is only printed.
                val res = daemonService.client.SyncFilesToRemote(
                    address,
                    username,
                    password,
                    shareFolder,
                    pathFrom,
                    pathTo,
                    filenames
                )

                System.out.println("DTISmartLogger>Heartbeat sync success: $res")
            } else {
                System.out.println("DTISmartLogger>No heartbeat data to sync to remote!")
            }
        }

        /**
         * Despite its name, this makes the same SyncFilesToRemote call as syncHeartbeatToRemote
         * and returns that call's result. It skips the enable flags, the lock, the empty-folder
         * check and the share-folder check.
         */
        fun filePathExist(): Boolean {
            val heatbeatFolder = File(LoggingService.pathToHeatbeatFolder)
            val filenames = arrayOf("eventlog_heatbeat.txt")
            val address = RobotInfo.remoteAddress
            val username = RobotInfo.remoteUser
            val password = RobotInfo.remotePassword
            val shareFolder = RobotInfo.remoteShareFolder
            val pathFrom = heatbeatFolder.absolutePath
            val pathTo = RobotInfo.remoteHeartBeatFolder
            val daemonService = SmartLoggerDaemonService.getSmartLoggerDaemonService()

            return daemonService.client.SyncFilesToRemote(
                address,
                username,
                password,
                shareFolder,
                pathFrom,
                pathTo,
                filenames
            )
        }
    }

}
