/*
 * Returns one fixed password string through a static method.
 */
package com.sollebex.smartlogger.impl.test;

public class Secret {
	
	public static String getPassword(){
		
		return "<password>";
		
	}

}
