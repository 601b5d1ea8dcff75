/*
 * Plain holder of a cloud connection's name, connection string and type, printed as its name.
 */
package com.sollebex.smartlogger.impl.services;

public class CloudConnection {
	public String name, connectionString, type;

	@Override
	public String toString() {
		return name;
	}
}
