/*
 * A single name paired with an untyped value, both public and mutable.
 */
package com.sollebex.smartlogger.impl.dtos;

public class LogLineDTO {
	public String  name;
	public Object  value;
	
}
