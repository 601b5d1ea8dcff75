package com.sollebex.smartlogger.impl.server

import com.sollebex.smartlogger.impl.company.CompanyInfo
import com.sollebex.smartlogger.impl.services.LoggingService
import org.apache.xmlrpc.client.XmlRpcClient
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File
import java.net.URL

/** Calls log.logCsv as the generated script does; removes the event logs it creates in the tmp log folder. */
class GUIServerTest {

    @Test
    fun logCsvWritesOneEventLine() {
        val tmpDir = File(LoggingService.pathToDir)
        tmpDir.mkdirs()
        val before = tmpDir.list()!!.toSet()
        RobotInfo.MachineName = "testMachine"
        RobotInfo.enableURCAP = true
        try {
            GUIServer.initializeServer()
            val config = XmlRpcClientConfigImpl()
            config.serverURL = URL("http://127.0.0.1:" + CompanyInfo.GUI_SERVER_TCP_PORT + "/RPC2")
            val client = XmlRpcClient()
            client.setConfig(config)
            // rows: count (Integer, code 1) = 42, label (String, code 3) = "hello"
            client.execute("log.logCsv", arrayOf<Any>("run", "count;label", arrayOf(1, 3), arrayOf(42, 0),
                arrayOf(0.0, 0.0), arrayOf(false, false), " ", "hello"))
            LoggingService.stopBufferWriterToTmp()

            val lines = (tmpDir.list()!!.toSet() - before).flatMap { File(tmpDir, it).readLines() }
            assertTrue(lines.any { it.endsWith(";testMachine;" + (RobotInfo.User ?: "") + ";origin;run;string;count;42;integer;label;hello;string") }, lines.toString())
        } finally {
            (tmpDir.list()!!.toSet() - before).forEach { File(tmpDir, it).delete() }
            RobotInfo.MachineName = null
        }
    }
}
