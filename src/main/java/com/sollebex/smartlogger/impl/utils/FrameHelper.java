/*
 * Places frames at fixed screen coordinates or centres them, then applies one shared style. Every
 * positioning method calls setStandardStyle last, which makes the frame undecorated, visible and
 * always on top.
 */
package com.sollebex.smartlogger.impl.utils;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class FrameHelper {
	
	public static void setInstallationOverlayLocation(JFrame frame){		
		frame.setLocation(185, 55);
		
		setStandardStyle(frame);
	}
	
	public static void setOverlayLocationX(JFrame frame, int x){		
		frame.setLocation(x, 55);
		
		setStandardStyle(frame);
	}
	
	public static void setOverlayLocationY(JFrame frame, int y){		
		frame.setLocation(185, y);
		
		setStandardStyle(frame);
	}
	
	public static void setInstallationOverlayLocation(JFrame frame, int x, int y){		
		frame.setLocation(x, y);
		
		setStandardStyle(frame);
	}
	
	/**
	 * setUndecorated must run before the frame becomes displayable, or Swing throws
	 * IllegalComponentStateException, so frames passed here must not have been shown or packed
	 * yet.
	 */
	public static void setStandardStyle(JFrame frame) {

		frame.setUndecorated(true);
		frame.setVisible(true);
		
		frame.setAlwaysOnTop(true);
		// Closing any frame styled here ends the whole JVM.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		try {
		   // Look-and-feel is set after the frame is shown, so the frame's components are updated
		   // to it afterwards.
		   UIManager.setLookAndFeel(
		      UIManager.getSystemLookAndFeelClassName());
		   SwingUtilities.updateComponentTreeUI(frame);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setProgramOverlayLocation(JFrame frame) {
		frame.setLocation(185, 82);

		setStandardStyle(frame);
	}
	
	public static void setCenterOverLayLocation(JFrame frame){
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Example: a 1280x800 screen and a 400x300 frame give x 440 and y 250. The frame's size
        // must be set first, or its corner lands at the screen centre.
        final int x = (int) ((screenSize.getWidth() - frame.getWidth()) / 2);
        final int y = (int) ((screenSize.getHeight() - frame.getHeight()) / 2);
        frame.setLocation(x, y);		
		setStandardStyle(frame);
	}

}
