package com.sollebex.cappytoolkit;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**<pre>
* This class enables the user to easily get various infos about the robot 
* without having to handle the data package arrays themselves.<br>
* Supported Info:<br>
*   Joint States    [rad]<br>
*   TCP State       [m, rad]<br>
*   Joint Temp      [deg]<br>
*   Speed Scaling   [%]	<br>
* </pre>	
*/
public class RobotRealtimeTool {

	/**
	 * Defines a singleton.
	 */
	private static RobotRealtimeTool robotRealtimeData; 

	/**
	 *  Defines and returns singleton
	 */
	public static RobotRealtimeTool getRealtimeData() {

		if (robotRealtimeData == null)
			robotRealtimeData = new RobotRealtimeTool(); // Loads class if it is not loaded

		return robotRealtimeData;
	}

	// Const vars:

	private String TCP_IP   = "127.0.0.1";	// Ip of the Robot => Localhost
	private int TCP_port    = 30003;		// Port of the robot for realtime steaming

	/**
	 * Slot 0 holds the package length and the doubles start at slot 1, so double n of the package
	 * is stored at n + 1.
	 */
	private double[] RealtimeMessage = new double[250];

	/**
	 * Reads one realtime data package from the robot and stores it.
	 * I/O errors are printed and otherwise ignored.
	 */
	public void readNow() {
		readSocket();
	}

	private void readSocket() {
		// Opens a new connection for every read, closed also when a read fails. Only the first
		// package sent after connecting is stored.
		try (Socket rt = new Socket(TCP_IP, TCP_port)) {
			if(rt.isConnected());

			DataInputStream in = new DataInputStream(rt.getInputStream());

			int length = in.readInt();
			RealtimeMessage[0] = length;
			// The 4-byte length counts itself, so a 1108-byte package holds (1108 - 4) / 8 = 138
			// doubles. Packages longer than 4 + 249 * 8 = 1996 bytes do not fit the 250 slots.
			int data_available = (length - 4) / 8;
			// Starts at 1 because slot 0 holds the length.
			for(int i = 1; i <= data_available; i++)
				RealtimeMessage[i] = in.readDouble();

			in.close();

			rt.close();     
		}catch(IOException e){System.out.println(e);}
	}

	/**
	 * <pre>
	 * n:number of columns
	 * c:comment
	 * t:type
	 * o:value in original units
	 * r:value in radians
	 * d:value in degrees
	 * p:value in pounds
	 * m:value in mm
	 * 
	 *   Name       Pos  n  Comment                                            t    o    r    d    p    m 
	 *   MESSAGE_SIZE    1  Total message size                                       In bytes                         
	 *   TIME            1  Time elapsed since the controller was started.   double sec
	 *   q_target        6  Target joint positions                           [double rad  d
	 *   qd_target       6  Target joint velocities                          [double rad/s r  d
	 *   qdd_target      6  Target joint accelerations                       [double rad/s^2  d
	 *   I_target        6   Target joint currents                           [double A        
	 *   M_target        6  Target joint moments (torques)                   [double Nm       
	 *   q_actual        6  Actual joint positions                           [double rad  d
	 *   qd_actual       6  Actual joint velocities                          [double rad/s r d
	 *   I_actual        6  Actual joint currents                            [double A        
	 *   I_control       6  Joint control currents                           [double A        
	 *   TCP_actual         Actual Tool Center Point (TCP) pose              [6d]  m  r   d
	 *   TCPd_actual        Actual TCP speed                                 [6d]  m/s    d
	 *   TCP_force          Generalized forces in the TCP                    [6d]  N      r   
	 *   TCP_target         Target TCP pose                                  [6d]  m  r 
	 *   TCPd_target        Target TCP speed                                 [6d]  m/s    d
	 *   temp_joint      6  Temperature of each joint in degrees celsius     [double deg      
	 *   digital_output  1  Bits 0-7 Standard, 8-15 Configurable, 16-17      double bit4      
	 *   digital_input   1  Bits 0-7 Standard, 8-15 Configurable, 16-17      double bit      
	 *   analog_output0  1  Standard analog output 0 (ratio)                 double     
	 *   analog_output1  1  Standard analog output 1 (ratio)                 double   
	 *   analog_input0   1  Standard analog input 0 (ratio)                  double     
	 *   analog_input1   1  Standard analog input 1 (ratio)                  double   
	 *   robot_mode      1  Mode of robot = {Idle,running,...} bistabile word                unsigned bit  
	 *   safety_mode     1  safety mode {Good, Emergency ...} bistabile word           bit  
	 *   js_mode         6  control mode of joints                                   bit
	 *   tcp_accel          Acceleration of tcp {x,y,z,Rx,Ry,Rz}             [6d] m/s^2     
	 *   speed_scale     1  Speed scaling of the trajectory limiter          scalar  
	 *   digital/analog_i2  4  Digital inputs bits 18(I/AI),19(I/O)         double scalar , [bit][scalar]   
	 *   Project_state      1  Indicate that the Project state in the console status double   neutral(-1),error(0),run(1),ready(2) , [scalar]
	 *   VersionIdentifier  4  Version Identification of the messages       double , [scalar]                          
	 * </pre>
	 */
	private enum RTinfo {
		/**
		 * The first number is the position in the package's double list, counting from 0. The +1
		 * skips the length in slot 0. For example q_actual covers doubles 31 to 36, stored at
		 * slots 32 to 37.
		 */
		q_target     (  1+1,    6), 
		qd_target    (  7+1,    6),
		qdd_target   ( 13+1,    6),
		q_actual     ( 31+1,    6),
		qd_actual    ( 37+1,    6),
		TCP_actual   ( 55+1,    6),
		TCPd_actual  ( 61+1,    6),
		TCP_force    ( 67+1,    6),
		TCP_target   ( 73+1,    6),
		TCPd_target  ( 79+1,    6),
		temp_joint   ( 86+1,    6),
		robotmode    ( 94+1,    1),
		jointmode    ( 95+1,    6),
		safetymode   ( 96+1,    1),
		tcp_accel    (108+1,    3),
		speedscaling (117+1,    1),
		prgstate     (131+1,    1);

		private final int index;
		private final int count;

		RTinfo(int index, int count){
			this.index = index;
			this.count = count;
		}

		private int index() { return index; }
		private int count() { return count; }
	}

	/**
	 * Get the current joint pose.<br>
	 * <br>
	 * <b>[</b><i>rad</i><b>]</b>
	 * 
	 * @return joint poses
	 */
	public double[] getActualJointPose() {
		// Returns the values from the last readNow(). Before the first read every value is 0.0.
		double[] val = new double[RTinfo.q_actual.count()];
		for (int i = 0; i < RTinfo.q_actual.count(); i++) 
			val[i] = (this.RealtimeMessage[RTinfo.q_actual.index() + i]);

		return val;
	}

	/**
	 * Get the current TCP position of the robot.<br>
	 * <br>
	 * [<i>X[m], Y[m], Z[m], Rx[rad], Ry[rad], Rz[rad]</i>]
	 * 
	 * @return cartesian position.
	 */
	public double[] getActualTcpPose() {
		double[] val = new double[RTinfo.TCP_actual.count()];
		for (int i = 0; i < RTinfo.TCP_actual.count(); i++) 
			val[i] = (this.RealtimeMessage[RTinfo.TCP_actual.index() + i]);

		return val;
	}

	/**
	 * Get all current joint temperatures of the joints.<br>
	 * <br>
	 * <b>[</b><i>deg</i><b>]</b>
	 * 
	 * @return joint temperatures
	 */
	public double[] getJointTemperatures() {
		double[] val = new double[RTinfo.temp_joint.count()];
		for (int i = 0; i < RTinfo.temp_joint.count(); i++) 
			val[i] = this.RealtimeMessage[RTinfo.temp_joint.index() + i];

		return val;
	}

	/** 
	* Returns current active joint control modes over realtime interface.<br>
	 * <pre>
	 * [  SHUTTING_DOWN        = 236,<br>
	 *    DUAL_CALIB_MODE      = 237,<br>
	 *    BACKDRIVE            = 238,<br>
	 *    POWER_OFF            = 239,<br>
	 *    NOT_RESPONDING       = 245,<br>
	 *    MOTOR_INIT           = 246,<br>
	 *    BOOTING              = 247,<br>
	 *    DUAL_CALIB_ERROR     = 248,<br>
	 *    BOOTLOADER           = 249,<br>
	 *    CALIBRATION_MODE     = 250,<br>
	 *    FAULT                = 252,<br>
	 *    RUNNING              = 253,<br>
	 *    IDLE                 = 255 ]
	 * </pre>
	 * Any other code gives UNKNOWN_CODE.
	 * @return joint control modes
	 */
	public String[] getJointStatus() {
		// Codes arrive as doubles, so the keys are Double and only exact whole values match.
		Map<Double, String> jointStates = new HashMap<>();
		jointStates.put(236.0, "SHUTTING_DOWN");
		jointStates.put(237.0, "DUAL_CALIB_MODE");
		jointStates.put(238.0, "BACKDRIVE");
		jointStates.put(239.0, "POWER_OFF");
		jointStates.put(245.0, "NOT_RESPONDING");
		jointStates.put(246.0, "MOTOR_INIT");
		jointStates.put(247.0, "BOOTING");
		jointStates.put(248.0, "DUAL_CALIB_ERROR");
		jointStates.put(249.0, "BOOTLOADER");
		jointStates.put(250.0, "CALIBRATION_MODE");
		jointStates.put(252.0, "FAULT");
		jointStates.put(253.0, "RUNNING");
		jointStates.put(255.0, "IDLE");

		String[] val = new String[RTinfo.jointmode.count()];
		for (int i = 0; i < RTinfo.jointmode.count(); i++) {
			double code = RealtimeMessage[RTinfo.jointmode.index()+i];
			if(jointStates.containsKey(code)) {
			val[i] = jointStates.get(code);
			}
			else
			val[i] = "UNKNOWN_CODE";
		}

		return val;
	}

	/**
	 * Returns the current speed scaling. (0% - 100%)
	 */
	public double getSpeedScaling() {
		// Returns 0.0 until readNow() has stored a package.
		double scaling = this.RealtimeMessage[RTinfo.speedscaling.index()];
		// The value is stored as a fraction, so 0.75 becomes 75.0.
		scaling *= 100;

		return scaling;
	}
}
