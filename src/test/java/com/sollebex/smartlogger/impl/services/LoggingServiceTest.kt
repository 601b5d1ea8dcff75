/*
 * Exercises the event logger against the real tmp log folder and checks which file each logged
 * line ends up in. Each test first records the eventlog_ names already there and fills the
 * RobotInfo fields a line needs: machine name, user and enabled URCap. It then logs lines through
 * LoggingService and finds each line's file by its trailing fields. Cleanup deletes only files
 * that were not there at the start. It also resets the machine name and the size limit, so one
 * test's settings do not leak into the next.
 */
package com.sollebex.smartlogger.impl.services

import com.sollebex.smartlogger.impl.server.RobotInfo
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import java.io.File

/** Uses the real tmp log folder and removes the event logs it creates there. */
class LoggingServiceTest {
    private val tmpDir = File(LoggingService.pathToDir)
    private var before = setOf<String>()

    @BeforeEach
    fun setUp() {
        tmpDir.mkdirs()
        // Files present before the test are subtracted in fileOf and cleanUp, so older logs are
        // neither matched nor deleted.
        before = names()
        RobotInfo.MachineName = "testMachine"
        RobotInfo.User = "tester"
        RobotInfo.enableURCAP = true
        LoggingService.allowedFileSize = 2.0
    }

    @AfterEach
    fun cleanUp() {
        LoggingService.stopBufferWriterToTmp()
        (names() - before).forEach { File(tmpDir, it).delete() }
        RobotInfo.MachineName = null
        LoggingService.allowedFileSize = 2.0
    }

    private fun names() = tmpDir.list()!!.filter { it.startsWith("eventlog_") }.toSet()

    /** The new event log file holding the line that ends with varString. */
    private fun fileOf(varString: String): String {
        // The match needs ";" before varString at the line end, so "code;7;integer" does not match
        // a line ending in "code;17;integer". Exactly one new file may hold it, which is what the
        // rotation tests compare.
        val found = (names() - before).filter { File(tmpDir, it).readLines().any { line -> line.endsWith(";$varString") } }
        assertEquals(1, found.size, "files holding $varString: $found")
        return found[0]
    }

    @Test
    fun eventLinesReachTheTmpEventLog() {
        // Cleared before the writer starts, so only this test's line can set the flag the loop
        // below waits for.
        FileWriterBackgroundRunner.hasNewEntry = false
        LoggingService.startBufferWriterToTmp()
        LoggingService.logEvent("origin;unit_test;string;code;7;integer")
        // Polls the flag every 50 ms for at most 3 s, then asserts on it, so a slow writer fails
        // the test instead of hanging it.
        val deadline = System.currentTimeMillis() + 3000
        while (!FileWriterBackgroundRunner.hasNewEntry && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        assertTrue(FileWriterBackgroundRunner.hasNewEntry)
        val lines = File(tmpDir, fileOf("origin;unit_test;string;code;7;integer")).readLines()
        assertTrue(lines.any { it.matches(Regex(".+;testMachine;tester;origin;unit_test;string;code;7;integer")) }, lines.toString())

        // Without a machine name nothing is logged.
        RobotInfo.MachineName = ""
        LoggingService.logEvent("origin;unit_test;string;code;8;integer")
        LoggingService.stopBufferWriterToTmp()
        assertTrue((names() - before).none { File(tmpDir, it).readText().contains("code;8;") })
    }

    @Test
    fun newFileWhenTheFileIsTooBig() {
        // A limit of 0.000001 against the default 2.0 makes a file holding just the first line
        // count as too big when checkSize runs.
        LoggingService.allowedFileSize = 0.000001
        LoggingService.logEvent("first;1;integer")
        LoggingService.stopBufferWriterToTmp()
        Thread.sleep(1100)
        LoggingService.checkSize()
        LoggingService.logEvent("second;2;integer")
        LoggingService.stopBufferWriterToTmp()
        assertNotEquals(fileOf("first;1;integer"), fileOf("second;2;integer"))
    }

    @Test
    fun oneNewFilePerScheduledMinute() {
        LoggingService.logEvent("before;0;integer")
        LoggingService.stopBufferWriterToTmp()
        Thread.sleep(1100)
        // The background logger calls it about every second during the scheduled minute.
        for (i in 1..3) {
            LoggingService.newFileSchedule("07:30")
            LoggingService.logEvent("during;$i;integer")
            LoggingService.stopBufferWriterToTmp()
            Thread.sleep(1100)
        }
        LoggingService.newFileSchedule("07:31")
        LoggingService.logEvent("next;4;integer")
        LoggingService.stopBufferWriterToTmp()

        val scheduled = fileOf("during;1;integer")
        assertNotEquals(fileOf("before;0;integer"), scheduled)
        assertEquals(scheduled, fileOf("during;2;integer"))
        assertEquals(scheduled, fileOf("during;3;integer"))
        assertNotEquals(scheduled, fileOf("next;4;integer"))
    }
}
