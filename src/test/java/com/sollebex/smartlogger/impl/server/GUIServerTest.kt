/*
 * Starts the XML-RPC GUI server in process and calls it over HTTP with an Apache XML-RPC client,
 * as a robot program would. Results are checked in the temporary event log or in the Derby
 * database. eventLinesOf records the log folder's file names before the calls, flushes the writer
 * after them, and reads and deletes only new files. Popup tests make the call on a pooled thread,
 * wait for the window, then press a button or close it on the Swing thread.
 */
package com.sollebex.smartlogger.impl.server

import com.sollebex.smartlogger.impl.company.CompanyInfo
import com.sollebex.smartlogger.impl.services.LoggingService
import org.apache.xmlrpc.client.XmlRpcClient
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.Container
import java.awt.event.WindowEvent
import java.io.File
import java.net.URL
import java.sql.DriverManager
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import javax.swing.JButton
import javax.swing.SwingUtilities

/**
 * Calls the GUI server as the generated script does (log.logCsv, log.logDbStructure, gui.showPopup,
 * util.rand); removes the event logs and database rows it creates. The popup needs a display.
 */
class GUIServerTest {

    /**
     * Each test starts the server through this call before connecting, so no test depends on
     * another having run first.
     */
    private fun client(): XmlRpcClient {
        GUIServer.initializeServer()
        val config = XmlRpcClientConfigImpl()
        config.serverURL = URL("http://127.0.0.1:" + CompanyInfo.GUI_SERVER_TCP_PORT + "/RPC2")
        val client = XmlRpcClient()
        client.setConfig(config)
        return client
    }

    /** Runs calls with a machine name set; answers the event lines they wrote to the tmp event log, then removes them. */
    private fun eventLinesOf(calls: () -> Unit): List<String> {
        val tmpDir = File(LoggingService.pathToDir)
        tmpDir.mkdirs()
        // Files that existed before the calls are excluded, so older event logs are neither read
        // nor deleted.
        val before = tmpDir.list()!!.toSet()
        // The machine name is written into each event line, and it is reset to null in finally.
        RobotInfo.MachineName = "testMachine"
        RobotInfo.enableURCAP = true
        try {
            calls()
            // Stopping the buffered writer puts the lines from the calls into the files before
            // they are read.
            LoggingService.stopBufferWriterToTmp()
            return (tmpDir.list()!!.toSet() - before).flatMap { File(tmpDir, it).readLines() }
        } finally {
            (tmpDir.list()!!.toSet() - before).forEach { File(tmpDir, it).delete() }
            RobotInfo.MachineName = null
        }
    }

    @Test
    fun logCsvWritesOneEventLine() {
        val lines = eventLinesOf {
            // rows: count (Integer, code 1) = 42, label (String, code 3) = "hello"
            client().execute("log.logCsv", arrayOf<Any>("run", "count;label", arrayOf(1, 3), arrayOf(42, 0),
                arrayOf(0.0, 0.0), arrayOf(false, false), " ", "hello"))
        }
        // The line ends with machine, user (empty when unset) and origin, then name, value and
        // type triples: run as string, count 42 as integer, and label hello as string.
        assertTrue(lines.any { it.endsWith(";testMachine;" + (RobotInfo.User ?: "") + ";origin;run;string;count;42;integer;label;hello;string") }, lines.toString())
    }

    @Test
    fun logDbStructureStoresARow() {
        // A name based on nanoTime keeps this row apart from others, so the query and the cleanup
        // touch only it.
        val name = "gui_server_test_" + System.nanoTime()
        // made by the plug-in's start
        File(CompanyInfo.DATA_FOLDER_NAME).mkdirs()
        // rows of the "object" structure: object_id (Integer) = 7, name (String), object_length (Double) = 2.5
        client().execute("log.logDbStructure", arrayOf<Any>("object", "object_id;name;object_length", arrayOf(1, 3, 2),
            arrayOf(7, 0, 0), arrayOf(0.0, 0.0, 2.5), arrayOf(false, false, false), " ", name, " "))
        // The URL has no create option, so it opens only a database that already exists in the
        // data folder.
        val db = "jdbc:derby:" + File(CompanyInfo.DATA_FOLDER_NAME, "dtilogger").path
        DriverManager.getConnection(db).use { connection ->
            try {
                connection.prepareStatement("SELECT object_id, object_length FROM object WHERE name = ?").use {
                    it.setString(1, name)
                    val rows = it.executeQuery()
                    assertTrue(rows.next(), "no row named $name")
                    assertEquals(7, rows.getInt(1))
                    assertEquals(2.5, rows.getDouble(2))
                }
            } finally {
                // The delete runs in finally, so a failed assertion still removes the test row.
                connection.prepareStatement("DELETE FROM object WHERE name = ?").use { it.setString(1, name); it.executeUpdate() }
            }
        }
    }

    @Test
    fun showPopupReturnsThePressedNumberAndLogsIt() {
        val lines = eventLinesOf {
            // As the DTILogMenu node's script sends it, trailing "," included
            val (answer, popup) = showPopup("Menu,1,First,2,Second,")
            // The button is found by its text and clicked on the event thread. The pending call
            // then answers its number, 2.
            SwingUtilities.invokeAndWait { buttons(popup.contentPane).single { it.text.contains("Second") }.doClick() }
            assertEquals(2, answer.get(10, TimeUnit.SECONDS))
            assertTrue(!popup.isShowing)
        }
        assertTrue(lines.any { it.endsWith(";origin;Menu;string;button;2;integer;label;Second;string") }, lines.toString())
    }

    @Test
    fun showPopupClosedByItsTitleBarReturnsZero() {
        val lines = eventLinesOf {
            val (answer, popup) = showPopup("Menu,1,First,")
            // WINDOW_CLOSING acts as the title-bar close, which answers 0 and logs an empty label.
            SwingUtilities.invokeAndWait { popup.dispatchEvent(WindowEvent(popup, WindowEvent.WINDOW_CLOSING)) }
            assertEquals(0, answer.get(10, TimeUnit.SECONDS))
        }
        assertTrue(lines.any { it.endsWith(";origin;Menu;string;button;0;integer;label;;string") }, lines.toString())
    }

    /** Calls gui.showPopup as a robot program does; answers its pending result and the popup once it shows. */
    private fun showPopup(menu: String): Pair<CompletableFuture<Any>, PopupWindow> {
        val client = client()
        // The call blocks until the popup is answered, so it runs on a pooled thread while this
        // thread polls for the window.
        val answer = CompletableFuture.supplyAsync { client.execute("gui.showPopup", arrayOf<Any>(menu)) }
        val deadline = System.currentTimeMillis() + 10000
        // Polls every 50 ms for up to 10 s. If the window never shows, the not-null assertion
        // below throws.
        while (GUIService.popupWindow?.isShowing != true && System.currentTimeMillis() < deadline) Thread.sleep(50)
        return Pair(answer, GUIService.popupWindow!!)
    }

    /**
     * Walks containers recursively, because the buttons can sit at any depth of the popup.
     */
    private fun buttons(container: Container): List<JButton> =
        container.components.flatMap { (if (it is JButton) listOf(it) else emptyList()) + (if (it is Container) buttons(it) else emptyList()) }

    @Test
    fun randIsInFromTo() {
        val client = client()
        val values = (1..300).map { client.execute("util.rand", arrayOf<Any>(1, 7)) as Int }
        // Across 300 draws with 1 and 7, the set of values must be exactly 1 to 6, so 7 never
        // appears.
        assertEquals((1..6).toSet(), values.toSet())
    }
}
