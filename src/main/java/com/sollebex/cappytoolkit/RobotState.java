package com.sollebex.cappytoolkit;

/**
 * This class is an easy to call way to have access to the current state of the
 * robot. <br>
 * These are the values that are saved in this class:<br>
 * <br>
 * <b>UR Timestamp:</b><br>
 * The received packet's timestamp in nanoseconds since the booting of the UR
 * control box. Can be used to find packets that arrived out of order. <br>
 * <br>
 * <b>Is Physical Robot Connected:</b><br>
 * Whether the real robot is connected or not.<br>
 * <br>
 * <b>Is Real Robot Enabled:</b><br>
 * Whether the real robot is enable (motors on). <br>
 * <br>
 * <b>Is Robot Power On:</b><br>
 * Whether the robot is power on. <br>
 * <br>
 * <b>Is Emergency Stopped:</b><br>
 * Whether the robot is in emergency stopped state. <br>
 * <br>
 * <b>Is Protective Stopped:</b><br>
 * Whether the robot is in protective stopped state. <br>
 * <br>
 * <b>Is Program Running:</b><br>
 * Whether a program is running (UR ruby program / URScript). <br>
 * <br>
 * <b>Is Program Paused:</b><br>
 * Whether a program is running, but is paused. <br>
 * <br>
 * <b>Robot Mode:</b><br>
 * <pre>
 * Integer number corresponding to the current robot mode. Synced with the
 * mode from the Dashboard server, with some additions.
 * Mode values and description:
 * -1 ROBOT_MODE_NO_CONTROLLER
 * The control box is not powered and no control is possible
 * 1 ROBOT_MODE_DISCONNECTED
 * Not available
 * 2 ROBOT_MODE_CONFIRM_SAFETY
 *   "Safeguard Stop" is active.
 * 3 ROBOT_MODE_BOOTING
 *   Not available
 * 4 ROBOT_MODE_POWER_OFF
 *   Releasing the brakes or powering the robot are available.
 * 5 ROBOT_MODE_POWER_ON
 *   The motors are powered on.
 * 6 ROBOT_MODE_IDLE
 *   A program is not running, but we are ready to run a program or enter freedrive.
 * 7 ROBOT_MODE_BACKDRIVE
 *   Freedrive is active.
 * 8 ROBOT_MODE_RUNNING
 *   A program is running.
 * 9 ROBOT_MODE_UPDATING_FIRMWARE
 *   Not available
 * </pre>
 * <br>
 * <b>Control Mode:</b><br>
 * Current control mode. Note: Control mode cannot be changed from this
 * interface! Following values are expected:
 * <pre>
 * 0 CONTROL_MODE_POSITION
 * 1 CONTROL_MODE_TEACH/FREEDRIVE
 * 2 CONTROL_MODE_FORCE
 * 3 CONTROL_MODE_TORQUE
 * 4 CONTROL_MODE_INTERNAL_CONTROL
 * 5 CONTROL_MODE_HAND_GUIDE
 * </pre>
 * <br>
 * <b>Target Speed Fraction:</b><br>
 * Current Target speed fraction. Value between 0 and 1. <br>
 * <br>
 * <b>Speed Scaling:</b><br>
 * Current actual speed scaling. Value between 0 and 1.<br>
 * <br>
 * <b>Target Speed Fraction Limit:</b><br>
 * Current Target speed fraction limit. Value between 0 and 1.<br>
 * 
 */
public class RobotState {

	/**
	 * Public fields keep the Java defaults (false, 0, 0.0) until RobotSecondaryTool fills them
	 * from one package.
	 */
	public boolean isPhysicalRobotConnected;
	public boolean isRealRobotEnable;
	public boolean isRobotPowerOn;
	public boolean isEmergencyStopped;
	public boolean isProtectiveStopped;
	public boolean isProgramRunning;
	public boolean isProgramPaused;
	public long urTimeStamp;
	/**
	 * Read from a signed byte, so -1 (no controller) stays -1 after widening to int.
	 */
	public int robotMode;
	/**
	 * Also read from a signed byte, so values above 127 would come out negative.
	 */
	public int controlMode;
	/**
	 * These three values are fractions from 0 to 1, not percent, unlike
	 * RobotRealtimeTool.getSpeedScaling.
	 */
	public double targetSpeedFraction;
	public double speedScaling;
	public double targetSpeedFractionLimit;

	/**
	 * Prints all values of the RobotState to the standard output.
	 */
	public void print() {
		// Prints the fields in the order they are read from the package.
		System.out.println("Robot Mode Data Package:");
		System.out.println("Timestamp: " + this.urTimeStamp);
		System.out.println("PhysicalRobotConnected: " + this.isPhysicalRobotConnected);
		System.out.println("RealRobotEnable: " + this.isRealRobotEnable);
		System.out.println("RobotPowerOn: " + this.isRobotPowerOn);
		System.out.println("EmergencyStopped: " + this.isEmergencyStopped);
		System.out.println("ProtectiveStopped: " + this.isProtectiveStopped);
		System.out.println("ProgramRunning: " + this.isProgramRunning);
		System.out.println("ProgramPaused: " + this.isProgramPaused);
		System.out.println("Robot Mode: " + this.robotMode);
		System.out.println("Control Mode: " + this.controlMode);
		System.out.println("TargetSpeedFraction: " + this.targetSpeedFraction);
		System.out.println("SpeedScaling: " + this.speedScaling);
		System.out.println("TargetSpeedFractionLimit: " + this.targetSpeedFractionLimit);
	}
}
