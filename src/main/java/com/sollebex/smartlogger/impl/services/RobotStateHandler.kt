/*
 * Collapses a toolkit RobotState into one URRobotStates value.
 */
package com.sollebex.smartlogger.impl.services

import com.sollebex.cappytoolkit.RobotState

class RobotStateHandler
{
    companion object
    {
        fun currentState(robotState: RobotState) : URRobotStates {
            // The checks run in rising priority, and a later true flag overwrites earlier ones:
            // protective stop beats emergency stop, which beats paused, which beats running. With
            // no flag set the result is PROGRAMSTOPPED; with running and paused both true it is
            // PROGRAMPAUSED.
            var currentState: URRobotStates = URRobotStates.PROGRAMSTOPPED
            if (robotState.isProgramRunning)
                currentState = URRobotStates.PROGRAMRUNNING
            if (robotState.isProgramPaused) {
                currentState = URRobotStates.PROGRAMPAUSED
            }
            if (robotState.isEmergencyStopped) {
                currentState = URRobotStates.EMERGENCYSTOPPED
            }
            if (robotState.isProtectiveStopped) {
                currentState = URRobotStates.PROTECTIVESTOPPED
            }
            return currentState
        }
    }
}
