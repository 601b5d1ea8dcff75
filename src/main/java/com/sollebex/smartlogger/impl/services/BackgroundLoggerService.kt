/*
 * Runs two background loops that sample a robot. One loop queues joint positions, temperatures and
 * statuses for IoT publishing. The other watches the robot state, logs each transition and
 * schedules new log files at configured times. All shared state lives in the companion object, so
 * every instance controls the same pair of threads. logBackground sets the run flag and then
 * starts both threads, while stopBackgroundRunner clears that flag and interrupts them. The
 * publish flag controls only what goes to the IoT queue; state transitions are written to
 * LoggingService whether or not publishing is on.
 */
package com.sollebex.smartlogger.impl.services

import com.sollebex.cappytoolkit.RobotRealtimeTool
import com.sollebex.cappytoolkit.RobotSecondaryTool
import com.sollebex.cappytoolkit.RobotState
import com.sollebex.smartlogger.impl.dtos.LogBackgroundDTO
import com.sollebex.smartlogger.impl.dtos.RobotRealTimeDTO
import com.sollebex.smartlogger.impl.installation_nodes.configuration.ConfigurationInstallationNodeContribution
import com.sollebex.smartlogger.impl.server.GUIService
import com.sollebex.smartlogger.impl.utils.Printer

import java.text.SimpleDateFormat
import java.util.Date

import kotlin.concurrent.thread

/**
 * Logs robot joint data and robot state in background threads
 */
class BackgroundLoggerService {

    private var _port: Int = 0

    companion object {
        @Volatile var publish = false

        /**
         * These are handles to the state thread and the joint thread, kept so stopBackgroundRunner
         * can interrupt them. Each start replaces them.
         */
        private var _thread: Thread? = null
        private var _thread2: Thread? = null;

        /**
         * While this is true, logBackground and stopBackgroundRunner both refuse to act. The state
         * loop sets it back to false as it exits.
         */
        private var processingAction = false

        /**
         * Both logging loops keep running while this is true and their thread is not interrupted;
         * stopBackgroundRunner clears it and interrupts them, so each loop ends after its current pass.
         */
        @Volatile private var startBackgroundRunner = false

        // starts the background threads logging the robot joints and the robot state
        fun logBackground() {
            // This is checked before the run flag, so a pending shutdown takes priority over the
            // already-started message.
            if (processingAction) {
                println("DTISmartLogger>Is busy shutting down...")
                return
            }

            if (startBackgroundRunner) {
                println("DTISmartLogger>Background logger already started!")
                return
            }

            // The flag is set before either thread starts because both loop conditions read it on
            // entry; if the threads started first, they could see false and exit at once.
            startBackgroundRunner = true

            // The joint thread is started first and the state thread below it; neither waits for
            // the other.
            logBackgroundJoints()

            println("Background logging robot status and state")

            _thread = thread {
                try {

                    Printer.println("log_thread_status started")

                    Printer.println("Background thread_status Name: " + Thread.currentThread().name)
                    Printer.println("Id: " + Thread.currentThread().id)

                    logRobotState()
                } catch (e: InterruptedException) {
                    // Catching InterruptedException clears the thread's interrupt flag, so this
                    // call sets it again for any code that checks it later on this thread.
                    Thread.currentThread().interrupt()
                    println("DTISmartLogger>Failed to log robot state")
                    println(e.message)
                }
            }
        }


        // starts the thread logging the robot joints
        fun logBackgroundJoints() {
            // This method can be called on its own, but logBackgroundStatus loops only while
            // startBackgroundRunner is true. Without a prior logBackground, the new thread ends
            // right away.
            Printer.println("log_thread_joints started")
            _thread2 = thread {
                try {

                    Printer.println("Background thread_joints Name: " + Thread.currentThread().name)
                    Printer.println("Id: " + Thread.currentThread().id)

                    logBackgroundStatus()
                } catch (e: InterruptedException) {
                    Thread.currentThread().interrupt()
                    println("DTISmartLogger>Failed to log robot status")
                    println(e.message)
                }
            }
        }

        /**
         * @return Current time for logging where the 24h format is used
         */
        private fun getCurrentTime(): String {
            // A new SimpleDateFormat on each call keeps this non-thread-safe formatter out of
            // shared state. The result has minute precision, e.g. "14:05", so it matches a
            // configured time for that whole minute.
            val dNow = Date()
            val ft = SimpleDateFormat("HH:mm")
            return ft.format(dNow)
        }

        /**
         * The Joint-Logging function which queues the joint data while publishing is enabled
         */
        private fun logBackgroundStatus() {
            // The service is fetched once before the loop, so every DTO from this thread is queued
            // on that same instance.
            val iotService = IotService.getIotService()

            // The loop exits when the run flag clears or the thread is interrupted. Each sleep's
            // catch sets the interrupt flag again, so this condition sees the interrupt on its
            // next check.
            while (startBackgroundRunner && !Thread.currentThread().isInterrupted) {
                if (publish) {
                    val realtimeData = RobotRealtimeTool.getRealtimeData()

                    // readNow is called before the arrays are read, so each pass copies one fresh
                    // sample into the DTO.
                    realtimeData.readNow()

                    val robotRealTimeDTO = RobotRealTimeDTO()
                    // Indices 0 to 5 map to joints 1 to 6, so actualJointPose, jointTemperatures
                    // and jointStatus must each hold at least six entries or this pass throws.
                    robotRealTimeDTO.joint1Posisiton = realtimeData.actualJointPose[0]
                    robotRealTimeDTO.joint2Posisiton = realtimeData.actualJointPose[1]
                    robotRealTimeDTO.joint3Posisiton = realtimeData.actualJointPose[2]
                    robotRealTimeDTO.joint4Posisiton = realtimeData.actualJointPose[3]
                    robotRealTimeDTO.joint5Posisiton = realtimeData.actualJointPose[4]
                    robotRealTimeDTO.joint6Posisiton = realtimeData.actualJointPose[5]

                    robotRealTimeDTO.joint1Temp = realtimeData.jointTemperatures[0]
                    robotRealTimeDTO.joint2Temp = realtimeData.jointTemperatures[1]
                    robotRealTimeDTO.joint3Temp = realtimeData.jointTemperatures[2]
                    robotRealTimeDTO.joint4Temp = realtimeData.jointTemperatures[3]
                    robotRealTimeDTO.joint5Temp = realtimeData.jointTemperatures[4]
                    robotRealTimeDTO.joint6Temp = realtimeData.jointTemperatures[5]

                    robotRealTimeDTO.speedScaling = realtimeData.speedScaling

                    robotRealTimeDTO.joint1Status = realtimeData.jointStatus[0]
                    robotRealTimeDTO.joint2Status = realtimeData.jointStatus[1]
                    robotRealTimeDTO.joint3Status = realtimeData.jointStatus[2]
                    robotRealTimeDTO.joint4Status = realtimeData.jointStatus[3]
                    robotRealTimeDTO.joint5Status = realtimeData.jointStatus[4]
                    robotRealTimeDTO.joint6Status = realtimeData.jointStatus[5]

                    robotRealTimeDTO.origin = "dti_background_joint_log"
                    robotRealTimeDTO.name = "robot_joint_states"
                    iotService.addToQueue(robotRealTimeDTO)

                    Printer.println("Logging joints")

                    try {
                        // This gives about 1.13 s between samples while publishing, roughly 53
                        // queued DTOs per minute.
                        Thread.sleep(1130)
                    } catch (e: InterruptedException) {
                        Thread.currentThread().interrupt()
                        Printer.println("Interrupted log joints thread")
                    }

                } else {
                    try {
                        // This idle wait is longer, so after publish turns on it can take up to 5
                        // s before the first sample is queued.
                        Thread.sleep(5000)
                    } catch (e: InterruptedException) {
                        Thread.currentThread().interrupt()
                        Printer.println("Interrupted log joints thread")
                    }
                }
            }
            println("DTISmartLogger>Stopped logging robot joint data")
        }

        /**
         * The state-logger which logs robot-state (Pause, stop, running . . .)
         */
        private fun logRobotState() {
            // This starts as PROGRAMSTOPPED, so a robot that is already stopped when logging
            // begins produces no event, while any other state is logged on the first pass.
            var lastRobotState: URRobotStates = URRobotStates.PROGRAMSTOPPED
            while (startBackgroundRunner && !Thread.currentThread().isInterrupted) {
                /**
                 * First we check the time, if is the same as the logging-time
                 */
                if (ConfigurationInstallationNodeContribution.timeExists(getCurrentTime())) {
                    val time = getCurrentTime()

                    // schedule a new log-file
                    LoggingService.newFileSchedule(time)

                }

                /**
                 * Retrieving the current state of the robot
                 */
                val robotSecondaryTool = RobotSecondaryTool.getRobotSecondaryTool()
                // A null state skips the comparison for this pass and leaves lastRobotState
                // unchanged.
                val robotState: RobotState? = robotSecondaryTool.robotState

                if (robotState != null) {
                    val currentState = RobotStateHandler.currentState(robotState)
                    // The comparison is against the last resolved state, so a state seen on
                    // several passes in a row is logged once, e.g. running, running, running
                    // yields one event.
                    if (stateChanged(currentState, lastRobotState)) {
                        var resolvedState = URRobotStates.PROGRAMRUNNING

                        val date = Date(robotState.urTimeStamp)
                        val dateFormate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")

                        dateFormate.format(date)

                        // pauised
                        if (currentState === URRobotStates.PROGRAMPAUSED) {
                            resolvedState = URRobotStates.PROGRAMPAUSED

                            logBackgroundEvent(URRobotStates.PROGRAMPAUSED)
                        }
                        // protectiveStop
                        else if (currentState === URRobotStates.PROTECTIVESTOPPED) {
                            resolvedState = URRobotStates.PROTECTIVESTOPPED

                            logBackgroundEvent(URRobotStates.PROTECTIVESTOPPED)
                        }
                        // emergencyStop
                        else if (currentState === URRobotStates.EMERGENCYSTOPPED) {
                            resolvedState = URRobotStates.EMERGENCYSTOPPED

                            logBackgroundEvent(URRobotStates.EMERGENCYSTOPPED)
                        }
                        // running
                        else if (currentState === URRobotStates.PROGRAMRUNNING) {
                            resolvedState = URRobotStates.PROGRAMRUNNING

                            // A running robot is stored as PROGRAMRUNNING but logged as
                            // PROGRAMSTARTED, so the event marks the move into running.
                            logBackgroundEvent(URRobotStates.PROGRAMSTARTED)
                        } else {
                            // stopped
                            resolvedState = URRobotStates.PROGRAMSTOPPED

                            // Any state not matched above is treated as stopped and logged as
                            // PROGRAMSTOPPED.
                            logBackgroundEvent(URRobotStates.PROGRAMSTOPPED)

                            // Stopping also closes the popup window held by GUIService, if one is
                            // open.
                            if (GUIService.popupWindow != null)
                                GUIService.popupWindow!!.close()
                        }
                        // This stores the resolved state rather than currentState. The two are
                        // equal for the four matched states; any other state is stored as
                        // PROGRAMSTOPPED.
                        lastRobotState = resolvedState
                    }
                }

                try {
                    // This uses the same 1.13 s cadence as the joint loop. An interrupt here ends
                    // the loop at the next condition check.
                    Thread.sleep(1130)
                } catch (e: InterruptedException) {
                    Thread.currentThread().interrupt()
                    Printer.println("State thread interrupted")
                }

            }
            println("DTISmartLogger>Stopped logging robot state data")
            // Cleared only by the state thread; the joint thread may still be finishing its last
            // pass.
            processingAction = false
        }

        /**
         * Stops the background loggers unless a shutdown is in progress
         */
        fun stopBackgroundRunner() {
            if (!processingAction) {
                // Clears the flag and interrupts the threads, so they stop even when the logger is
                // started again before their current sleep ends; they are not joined.
                startBackgroundRunner = false
                // If logBackground never ran, both handles are null and these calls do nothing.
                _thread?.interrupt()
                _thread2?.interrupt()
                println("DTISmartLogger>Stopping... publishing robot data...")
            } else {
                println("DTISmartLogger>Is busy shutting down...")
            }

        }

        /**
         * @param currentState The current state
         * @param lastState The previous state
         *
         * @return If the state has changed
         */
        fun stateChanged(currentState: URRobotStates, lastState: URRobotStates): Boolean {
            // Returns true only when the states differ, e.g. PROGRAMPAUSED against PROGRAMRUNNING
            // gives true, and PROGRAMRUNNING against itself gives false.
            return (currentState == lastState) == false
        }

        /**
         * Formats the state to a string and logs it with the given time
         *
         * @param state current state
         * @param time the current time
         */
        private fun logBackgroundEvent(state: URRobotStates, time: String) {
            // Builds semicolon-separated triples of name, value and type. The code is the enum
            // ordinal, so reordering URRobotStates changes the codes written.
            val varString = "origin;dti_background_log;string;" + "status;" + state.name + ";string;code;" + state.ordinal + ";integer"
            LoggingService.logEvent(varString, time)
        }

        /**
         * This is called only on a state transition. It queues a LogBackgroundDTO for IoT when
         * publish is true at call time, and always writes the same formatted line as the
         * two-argument overload, without a time.
         */
        private fun logBackgroundEvent(state: URRobotStates) {
            val log = LogBackgroundDTO()
            log.origin = "dti_background_state_log"
            log.value = state.name

            log.name = "robot_state"

            if (publish) {
                val iotService = IotService.getIotService()
                iotService.addToQueue(log)
            }


            val varString = "origin;dti_background_log;string;" + "status;" + state.name + ";string;code;" + state.ordinal + ";integer"
            LoggingService.logEvent(varString)
        }

    }
}
