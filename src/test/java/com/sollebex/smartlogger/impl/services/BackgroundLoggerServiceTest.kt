/*
 * Runs one background logger for the whole class against a local controller. It counts event lines
 * in the temporary log to check that each state change is logged exactly once. start records the
 * existing event logs, sets a machine name for this process, then starts the controller, the
 * buffered writer and the logger in that order. stop undoes these in reverse and deletes only the
 * new logs. Lines are counted only if they contain this machine name.
 */
package com.sollebex.smartlogger.impl.services

import com.sollebex.smartlogger.impl.company.CompanyInfo
import com.sollebex.smartlogger.impl.server.GUIServer
import com.sollebex.smartlogger.impl.server.GUIService
import com.sollebex.smartlogger.impl.server.RobotInfo
import controller.Controller
import org.apache.xmlrpc.client.XmlRpcClient
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.io.File
import java.net.URL
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * The background logger against the controller stand-in on 127.0.0.1:30002/30003: state changes,
 * the stop closing a popup (needs a display). Uses the real tmp log folder and
 * removes the event logs it creates there.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class BackgroundLoggerServiceTest {
    private val tmpDir = File(LoggingService.pathToDir)
    /**
     * The process id keeps this machine name, and so the counted lines, apart from those of other
     * test runs.
     */
    private val machine = "bgTest" + ProcessHandle.current().pid()
    private var before = setOf<String>()
    private lateinit var controller: Controller

    @BeforeAll
    fun start() {
        tmpDir.mkdirs()
        before = names()
        RobotInfo.MachineName = machine
        RobotInfo.enableURCAP = true
        controller = Controller.start()
        LoggingService.startBufferWriterToTmp()
        BackgroundLoggerService.logBackground()
    }

    @AfterAll
    fun stop() {
        BackgroundLoggerService.stopBackgroundRunner()
        controller.stop()
        LoggingService.stopBufferWriterToTmp()
        (names() - before).forEach { File(tmpDir, it).delete() }
        RobotInfo.MachineName = null
    }

    private fun names() = tmpDir.list()!!.filter { it.startsWith("eventlog_") }.toSet()

    private fun lines() = (names() - before).flatMap { File(tmpDir, it).readLines() }.filter { it.contains(";$machine;") }

    /**
     * A matching line ends with the fixed origin, the state's name and its ordinal as an integer
     * code, for example PROGRAMSTARTED followed by its ordinal.
     */
    private fun count(event: URRobotStates) =
        lines().count { it.endsWith(";origin;dti_background_log;string;status;${event.name};string;code;${event.ordinal};integer") }

    /**
     * Polls every 100 ms until done is true or the timeout passes, without failing; callers assert
     * afterwards.
     */
    private fun waitFor(timeoutMs: Long, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < deadline) Thread.sleep(100)
    }

    /** Sets the state and waits until its event line is written once more. */
    private fun change(state: Controller.State, event: URRobotStates) {
        // The count is taken before the change, so lines of the same event from earlier tests do
        // not matter.
        val n = count(event)
        controller.setState(state)
        waitFor(5000) { count(event) > n }
        // The count must be exactly one more when the wait ends, so two lines for one change fail
        // here.
        assertEquals(n + 1, count(event), "$state gives one $event line")
    }

    @Test
    fun eachStateChangeIsOneEventLine() {
        val events = listOf(
            Controller.State.RUNNING to URRobotStates.PROGRAMSTARTED,
            Controller.State.PAUSED to URRobotStates.PROGRAMPAUSED,
            Controller.State.PROTECTIVE to URRobotStates.PROTECTIVESTOPPED,
            Controller.State.EMERGENCY to URRobotStates.EMERGENCYSTOPPED,
            Controller.State.STOPPED to URRobotStates.PROGRAMSTOPPED)
        // The pairs run in order, and each change starts from the state the previous one left.
        val counts = events.map { (state, event) -> change(state, event); count(event) }
        // An unchanged state logs nothing more.
        Thread.sleep(2500)
        assertEquals(counts, events.map { count(it.second) })
    }

    @Test
    fun aLoggerStoppedAndStartedAgainLogsEachChangeOnce() {
        controller.setState(Controller.State.STOPPED)
        // The wait lets the logger see STOPPED before it is restarted.
        Thread.sleep(2500)
        BackgroundLoggerService.stopBackgroundRunner()
        // A restart must not leave two runners. The second wait below gives a duplicate line time
        // to appear before exactly one is expected.
        BackgroundLoggerService.logBackground()
        val n = count(URRobotStates.PROGRAMSTARTED)
        controller.setState(Controller.State.RUNNING)
        waitFor(5000) { count(URRobotStates.PROGRAMSTARTED) > n }
        Thread.sleep(2500)
        assertEquals(n + 1, count(URRobotStates.PROGRAMSTARTED))
    }

    @Test
    fun aStoppedProgramClosesThePopup() {
        change(Controller.State.RUNNING, URRobotStates.PROGRAMSTARTED)
        // The popup is opened through the GUI server while the program counts as running.
        GUIServer.initializeServer()
        val config = XmlRpcClientConfigImpl()
        config.serverURL = URL("http://127.0.0.1:" + CompanyInfo.GUI_SERVER_TCP_PORT + "/RPC2")
        val client = XmlRpcClient()
        client.setConfig(config)
        val answer = CompletableFuture.supplyAsync { client.execute("gui.showPopup", arrayOf<Any>("Menu,1,First,2,Second")) }
        waitFor(10000) { GUIService.popupWindow?.isShowing == true }
        val popup = GUIService.popupWindow!!

        // Stopping the program closes the open popup. The pending call answers 0, as a popup
        // closed by its title bar does.
        change(Controller.State.STOPPED, URRobotStates.PROGRAMSTOPPED)
        assertEquals(0, answer.get(5, TimeUnit.SECONDS))
        assertFalse(popup.isShowing)
    }
}
