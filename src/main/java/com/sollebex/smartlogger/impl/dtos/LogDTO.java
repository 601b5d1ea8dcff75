/*
 * Groups LogLineDTO entries under one logging name; the public Variables list starts empty rather
 * than null.
 */
package com.sollebex.smartlogger.impl.dtos;

import java.util.ArrayList;
import java.util.List;

public class LogDTO {
	private String LoggingName;

	

	public String getLoggingName() {
		return LoggingName;
	}

	public void setLoggingName(String loggingName) {
		LoggingName = loggingName;
	}

	public List<LogLineDTO> Variables = new ArrayList<LogLineDTO>();
	
}
