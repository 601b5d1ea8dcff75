/*
 * Holds process-wide mutable flags and counters in a companion object, with no locking of its own.
 */
package com.sollebex.smartlogger.impl.services

class Initializor {
    companion object {
        var configurationInitialized = false
        var activatorInitialized = false
        var logprogramNodeInitialized = false
        var logProgramNodeCounter = 0
        var initOnce = 0
    }
}
