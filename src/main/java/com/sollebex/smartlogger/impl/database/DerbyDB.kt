package com.sollebex.smartlogger.impl.database

import com.sollebex.smartlogger.impl.company.CompanyInfo
import java.io.File
import java.sql.Connection
import java.sql.DriverManager

/**
 * Embedded Derby database `name` under the data folder, opened or created on construction, with the
 * table of the "object" DB structure (rows object_id, name, object_length of the Log node).
 */
class DerbyDB(name: String) {
    /**
     * One connection is held for the object's lifetime, which is why insertRow is synchronized.
     */
    private val connection: Connection

    init {
        File(CompanyInfo.DATA_FOLDER_NAME).mkdirs()
        // derby.log would otherwise land in the working directory
        if (System.getProperty("derby.stream.error.file") == null)
            // Derby reads this property when its engine boots, so it has to be set before the
            // first connection. A value already set from outside is left as it is.
            System.setProperty("derby.stream.error.file", File(CompanyInfo.DATA_FOLDER_NAME, "derby.log").path)
        connection = DriverManager.getConnection("jdbc:derby:" + File(CompanyInfo.DATA_FOLDER_NAME, name).path + ";create=true")
        // Derby stores unquoted names in upper case, so the table created as "object" is looked up
        // as "OBJECT". The table is created only once.
        if (!connection.metaData.getTables(null, null, "OBJECT", null).next()) {
            connection.createStatement().use {
                it.executeUpdate("CREATE TABLE object (object_id INT, name VARCHAR(255), object_length DOUBLE)")
            }
        }
    }

    /**
     * Inserts one row into `table`; columns are the given names, values go in as parameters. Names
     * cannot be parameters, so only plain identifiers are accepted.
     */
    @Synchronized
    fun insertRow(table: String, columns: List<String>, values: List<Any?>) {
        val identifier = Regex("[A-Za-z][A-Za-z0-9_]*")
        (columns + table).forEach { require(identifier.matches(it)) { "Invalid name: $it" } }
        val sql = "INSERT INTO $table (${columns.joinToString(",")}) VALUES (${columns.joinToString(",") { "?" }})"
        connection.prepareStatement(sql).use { statement ->
            values.forEachIndexed { i, value -> statement.setObject(i + 1, value) }
            statement.executeUpdate()
        }
    }
}
