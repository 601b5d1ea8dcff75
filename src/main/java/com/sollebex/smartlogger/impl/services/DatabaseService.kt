/*
 * Keeps one shared DerbyDB: getDerbyDb creates it on first use and logs that, while getDerbyDB and
 * setDerbyDB only read or replace it, possibly null.
 */
package com.sollebex.smartlogger.impl.services

import com.sollebex.smartlogger.impl.database.DerbyDB

object DatabaseService {

    private var derbyDB: DerbyDB? = null


    fun getDerbyDB(): DerbyDB? {
        return derbyDB
    }

    fun setDerbyDB(derbyDB: DerbyDB?) {
        DatabaseService.derbyDB = derbyDB
    }

    fun getDerbyDb(): DerbyDB {
        if (derbyDB == null) {
            LoggingService.logSystemEvent("Database Initialized")
            derbyDB = DerbyDB("dtilogger")
        }
        return derbyDB as DerbyDB
    }
}
