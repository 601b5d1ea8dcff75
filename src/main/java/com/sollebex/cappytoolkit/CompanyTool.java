package com.sollebex.cappytoolkit;

import java.awt.image.BufferedImage;

public class CompanyTool {
	/**
	 * Placeholder for the footer logo, currently does nothing
	 * 
	 * 
	 * @param fileName of the png in the resource folder (file type: png)
	 */
	public static void footerLogo(String fileName) {
	}

	/**
	 * Adapt the company logo for the program node
	 * 
	 * 
	 * @param image BufferedImage
	 * @return resized image
	 */
	public static BufferedImage programNodeLogo(BufferedImage image) {
		BufferedImage programNodeImage = image;
		// The target size is fixed at 150 by 35 for the program node header, whatever size the
		// source image has.
		programNodeImage = ImageTool.resize(programNodeImage, 150, 35);
		return programNodeImage;
	}

	/**
	 * Add the © Mark
	 * 
	 * 
	 * @param text
	 * @return text with a © mark appended
	 */
	public static String addC(String text) {
		// Appends U+00A9 to the end, so "Tool" becomes "Tool©".
		return text + "\u00a9";
	}
}
