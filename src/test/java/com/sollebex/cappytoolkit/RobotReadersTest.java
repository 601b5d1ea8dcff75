/*
 * Drives a local controller through a running state and then an emergency state, and checks that
 * both readers report what it was set to. The realtime tool is refreshed on demand with readNow.
 * The secondary tool is fetched again after each state change. Once the controller stops, the
 * secondary tool answers null for the state.
 */
package com.sollebex.cappytoolkit;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import controller.Controller;

import org.junit.jupiter.api.Test;

/** The realtime (30003) and secondary (30002) readers against the controller stand-in. */
class RobotReadersTest {

	@Test
	void readersReportTheControllerState() throws Exception {
		Controller controller = Controller.start();
		try {
			controller.setJoints(0.1, -1.2, 1.5, 0, 3.14, -0.5);
			controller.setTemperatures(30, 31, 32, 33, 34, 35.5);
			controller.setState(Controller.State.RUNNING);
			RobotRealtimeTool realtime = RobotRealtimeTool.getRealtimeData();
			realtime.readNow();
			assertArrayEquals(new double[] { 0.1, -1.2, 1.5, 0, 3.14, -0.5 }, realtime.getActualJointPose());
			assertArrayEquals(new double[] { 30, 31, 32, 33, 34, 35.5 }, realtime.getJointTemperatures());
			assertArrayEquals(new String[] { "RUNNING", "RUNNING", "RUNNING", "RUNNING", "RUNNING", "RUNNING" }, realtime.getJointStatus());
			// For the same running state, the realtime reader gives speed scaling as 100.0 while
			// the secondary state gives 1.0.
			assertEquals(100.0, realtime.getSpeedScaling());

			RobotState state = RobotSecondaryTool.getRobotSecondaryTool().getRobotState();
			assertTrue(state.isProgramRunning && state.isRobotPowerOn && !state.isProtectiveStopped);
			assertEquals(8, state.robotMode);
			assertEquals(1.0, state.speedScaling);

			controller.setState(Controller.State.EMERGENCY);
			realtime.readNow();
			// After the emergency state the joint status turns to POWER_OFF and speed scaling
			// drops to 0.0. The secondary state also switches from running with power on to
			// emergency-stopped.
			assertEquals("POWER_OFF", realtime.getJointStatus()[0]);
			assertEquals(0.0, realtime.getSpeedScaling());
			state = RobotSecondaryTool.getRobotSecondaryTool().getRobotState();
			assertTrue(state.isEmergencyStopped);
			assertFalse(state.isProgramRunning || state.isRobotPowerOn);
			assertEquals(4, state.robotMode);
		} finally {
			controller.stop();
		}
		// With the controller stopped no state can be read, so getRobotState returns null instead
		// of throwing.
		assertNull(RobotSecondaryTool.getRobotSecondaryTool().getRobotState());
	}
}
