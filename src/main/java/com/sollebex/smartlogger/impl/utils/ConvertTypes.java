/*
 * Holds only an empty constructor and no behaviour.
 */
package com.sollebex.smartlogger.impl.utils;

public class ConvertTypes {

	public ConvertTypes() {
	}

}
