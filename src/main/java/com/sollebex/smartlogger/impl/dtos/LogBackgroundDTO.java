/*
 * Public, mutable record of one named value with timestamp, system state and origin.
 */
package com.sollebex.smartlogger.impl.dtos;

public class LogBackgroundDTO {
	public String  timestamp;
	public String  systemState;
	public String  origin;
	public String  name;
	public Object  value;
	
}
