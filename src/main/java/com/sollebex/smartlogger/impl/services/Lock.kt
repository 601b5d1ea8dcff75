/*
 * Shares two process-wide reentrant locks; SyncService holds cleanupLock for its whole remote sync
 * pass.
 */
package com.sollebex.smartlogger.impl.services

import java.util.concurrent.locks.ReentrantLock

class Lock {
    companion object {
        val lock = ReentrantLock()
        val cleanupLock = ReentrantLock()
    }
}
