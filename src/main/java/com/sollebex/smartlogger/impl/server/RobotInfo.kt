/*
 * Keeps robot identity and the sync, remote-share and heartbeat settings as process-wide mutable
 * state that other classes read and write directly.
 */
package com.sollebex.smartlogger.impl.server

/**
 * singleton instance
 */

object RobotInfo {
    var RobotSerial: String? = null
    var RobotType: String? = null
    var MachineName: String? = null
    var User: String? = null
    var SyncTimeMin = 3.0
    var enableURCAP = true
    var IsLicenseExpired = true
    var enableIot = true
    var activateRemoteSync: Boolean = false
    var remoteAddress: String? = null
    var remotePassword: String? = null
    var remoteUser: String? = null
    var remoteShareFolder: String? = null
    var remoteOutputFolder: String? = null
    var remoteSyncTime: Double = 3.0
    var connectedToRemoteShare: Boolean = false
    var enableHeartBeat: Boolean = false
    var remoteHeartBeatTime: Double = 1.0
    var remoteHeartBeatFolder: String? = null
    /**
     * True only when MachineName is set and non-empty and enableURCAP is on.
     */
    fun mayLog(): Boolean {
        return MachineName?.isNotEmpty() == true && enableURCAP
    }

}
