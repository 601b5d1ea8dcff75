package com.sollebex.cappytoolkit;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

/**<pre>
* This class enables the user to easily get various infos about the robot 
* without having to handle the data package arrays themselves.<br>
* Supported Infos:<br>
*   Robot Mode <br>
*   Control Mode <br>
* </pre>
*/
public class RobotSecondaryTool {

	
	private static RobotSecondaryTool robotSecondaryTool;
	private static Socket rt;
	 
	public static RobotSecondaryTool getRobotSecondaryTool() {
		 
		if(robotSecondaryTool == null) 
			robotSecondaryTool = new RobotSecondaryTool();
	
		return robotSecondaryTool;
	}

	private String TCP_IP = "127.0.0.1";
	private int TCP_port = 30002;

	/**
	 * 
	 * Creates a RobotState object and fills all robot status vars into it.
	 * 
	 * @return RobotState object, or null if the data could not be read
	 */
	public RobotState getRobotState() {
		return readSocket();
	}
	
	/**
	 * <pre>
	 * This method reads the socket and manages the data stream. 
	 * It skips packages until a robot state package (type 16) arrives and reads
	 * its robot mode data sub package (type 0).
	 * 
	 * @return RobotState object.<br>
	 *         Returns null if the connection fails or an I/O error occurs.
	 * </pre>
	 */
	private RobotState readSocket() {
		// The socket is closed also when a read fails.
		try (Socket rt = new Socket(TCP_IP, TCP_port)) {
		    if(!rt.isConnected()) {
		   	 return null;
		    }
	        RobotState robotState = new RobotState();
	        boolean notDone = true;
	        DataInputStream in= new DataInputStream(rt.getInputStream());	     
	        while(notDone){  
		        // Each package starts with a 4-byte length that includes the header, then a 1-byte
		        // type. Skipping length - 5 bytes jumps to the next package.
		        int length = in.readInt();
		        byte type = in.readByte();
		        if(type!=(byte)16) {
		        	in.skipBytes(length-5);
		        	continue;
		        }
		        boolean notFound = true;
		        while(notFound) {
		        	// Sub-packages use the same 5-byte header, so size - 5 skips one of them.
		        	int size = in.readInt();
			        byte packageType=in.readByte();

			        if(packageType!=(byte)0) { 
			        	in.skipBytes(size-5);
			        	continue;
			        }
			        
			        // The read order must match the byte layout of the robot mode sub-package.
			        // DataInputStream reads big-endian.
			        robotState.urTimeStamp = in.readLong();
			        robotState.isPhysicalRobotConnected = in.readBoolean();
			        robotState.isRealRobotEnable = in.readBoolean();
			        robotState.isRobotPowerOn = in.readBoolean();
			        robotState.isEmergencyStopped = in.readBoolean();
			        robotState.isProtectiveStopped = in.readBoolean();
			        robotState.isProgramRunning = in.readBoolean();
			        robotState.isProgramPaused = in.readBoolean();
			        robotState.robotMode = in.readByte();
			        robotState.controlMode = in.readByte();
			        robotState.targetSpeedFraction = in.readDouble();
			        robotState.speedScaling = in.readDouble();
			        robotState.targetSpeedFractionLimit = in.readDouble();
			        in.skipBytes(1); //skips Unknown byte in packet
			        notFound = false;
		        }
		        // Only the first robot state package is used. Its remaining sub-packages are left
		        // unread when the socket closes.
		        notDone = false;	        
	        }
	        in.close();
	        rt.close();
	        return robotState;
		}
		catch(IOException e){
	        return null;
		}
	}


	}
