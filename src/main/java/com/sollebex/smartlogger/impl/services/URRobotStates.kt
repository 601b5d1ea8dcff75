/*
 * Program run and stop states; RobotStateHandler never produces PROGRAMSTARTED.
 */
package com.sollebex.smartlogger.impl.services

enum class URRobotStates {
    PROGRAMSTARTED,
    PROGRAMSTOPPED,
    PROGRAMPAUSED,
    PROTECTIVESTOPPED,
    EMERGENCYSTOPPED,
    PROGRAMRUNNING
}
