package com.sollebex.smartlogger.impl.installation_nodes.configuration;

import com.sollebex.cappytoolkit.PopupTool;
import com.sollebex.smartlogger.impl.server.UsbExportGui;
import com.sollebex.smartlogger.impl.server.UsbImportGui;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Finds the USB drive (the first folder under the setting smartlogger.usb.root, /media by
 * default) and opens the export or import window on it.
 */
public class DriveTypeInfo {

	private static String findUsbDrive() {
		// listFiles returns null when the root is missing or unreadable. Its order is not defined,
		// so with several drives "first" is whichever the file system lists first.
		File[] drives = new File(System.getProperty("smartlogger.usb.root", "/media")).listFiles(File::isDirectory);
		if (drives == null || drives.length == 0) {
			PopupTool.showDialogWarning("No USB drive found, insert one and try again", "USB");
			return null;
		}
		return drives[0].getAbsolutePath();
	}

	/**
	 * Opens the export window on the USB drive and waits until it is closed. False when there is
	 * no drive.
	 */
	public static boolean browseSaveFile() {
		String path = findUsbDrive();
		if (path != null) {
			// Blocks the calling thread until getDone is true, polling every 100 ms.
			waitUntil(new UsbExportGui(path)::getDone);
		}
		// Re-enabled whether or not a drive was found.
		ConfigurationInstallationNodeContribution.btnToUsb.setEnabled(true);
		return path != null;
	}

	/**
	 * Opens the import window on the USB drive and waits until it is closed.
	 */
	public static void browseImportFile() {
		String path = findUsbDrive();
		if (path != null) {
			waitUntil(new UsbImportGui(path)::getDone);
		}
	}

	private static void waitUntil(BooleanSupplier done) {
		try {
			while (!done.getAsBoolean()) {
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			// An interrupt ends the wait early, and the flag is restored so the caller can still
			// see it.
			Thread.currentThread().interrupt();
		}
	}
}
