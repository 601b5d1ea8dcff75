/*
 * Snapshot of six joints' position, temperature and status, plus speed scaling, stamped with a
 * timestamp string.
 */
package com.sollebex.smartlogger.impl.dtos;

public class RobotRealTimeDTO {
	public String  timestamp;
	/**
	 * origin and name start with fixed values, so a new instance carries them unset. The doubles
	 * start at 0.0 and the status strings at null.
	 */
	public String  origin = "dti_background_log";
	public String  name = "";
	public double  joint1Posisiton;
	public double  joint2Posisiton;
	public double  joint3Posisiton;
	public double  joint4Posisiton;
	public double  joint5Posisiton;
	public double  joint6Posisiton;
	public double  joint1Temp;
	public double  joint2Temp;
	public double  joint3Temp;
	public double  joint4Temp;
	public double  joint5Temp;
	public double  joint6Temp;
	public String joint1Status;
	public String joint2Status;
	public String joint3Status;
	public String joint4Status;
	public String joint5Status;
	public String joint6Status;
	public double  speedScaling;
	
}
