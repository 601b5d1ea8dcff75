/*
 * Prints each line through System.out with a fixed prefix so its output stands out.
 */
package com.sollebex.smartlogger.impl.utils;

public class Printer {

	public static void println(String s) {
		System.out.println("DTISmartLogger>" + s);
	}

}
