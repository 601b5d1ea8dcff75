/*
 * Scales images and converts any AWT Image to a BufferedImage: resize passes the result of
 * getScaledInstance through toBufferedImage, which draws it onto a new ARGB image.
 */
package com.sollebex.cappytoolkit;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class ImageTool {

	/**
	 * A smoothly scaled copy of img of the given size.
	 */
	public static BufferedImage resize(BufferedImage img, int width, int height) {
		return toBufferedImage(img.getScaledInstance(width, height, Image.SCALE_SMOOTH));
	}

	public static BufferedImage toBufferedImage(Image img) {
		if (img instanceof BufferedImage) {
			// An image that is already a BufferedImage is returned itself, not a copy.
			return (BufferedImage) img;
		}
		BufferedImage image = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = image.createGraphics();
		graphics.drawImage(img, 0, 0, null);
		graphics.dispose();
		return image;
	}
}
