/*
 * Keeps one lazily created ConsoleTool that owns a single Console. It places that Console's window
 * by software series, and starts or stops mirroring through the shared append flag.
 */
package com.sollebex.smartlogger.impl.utils;

public class ConsoleTool {
	
	public static ConsoleTool launcher;
	
	public static ConsoleTool getTool(){
		if(launcher == null)
			launcher = new ConsoleTool();
		return launcher;
	}
	
	public void showConsole(){
		console.init();
		if(Version.isEseries())
			console.getFrame().setLocation(208, 162);
		else
			console.getFrame().setLocation(187, 144);
		
		Console.append = true;
	}
	
	public void closeConsole(){
		console.close();
	}
	
	/**
	 * Built together with the ConsoleTool, so the first getTool call already redirects System.out.
	 */
	public Console console = new Console(); 
	
	public void clearConsole(){
		console.clearConsole();
	}
	
	public void stopListing(){
		Console.append = false;
	}

}
