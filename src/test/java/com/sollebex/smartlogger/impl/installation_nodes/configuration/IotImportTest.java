package com.sollebex.smartlogger.impl.installation_nodes.configuration;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.google.gson.Gson;
import com.sollebex.smartlogger.impl.server.UsbImportGui;
import com.sollebex.smartlogger.impl.services.CloudConnection;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Job 9: cloud_connections.json on the USB drive (a folder under smartlogger.usb.root) is copied into
 * /programs/.dti/smartlogger/cloud through DriveTypeInfo.browseImportFile and the import window's buttons.
 * Needs a display (xvfb-run). Puts back the cloud file that was there before.
 */
class IotImportTest {

	private static final File CLOUD_FILE = new File("/programs/.dti/smartlogger/cloud/cloud_connections.json");

	private static final String CONNECTIONS = "[{\"name\":\"good\",\"connectionString\":"
			+ "\"HostName=localhost;DeviceId=robot1;SharedAccessKey=c2VjcmV0IGtleQ==\",\"type\":\"azure\"},"
			+ "{\"name\":\"wrong\",\"connectionString\":\"not a connection string\",\"type\":\"azure\"}]";

	private static UsbImportGui window() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				// the window is built on the importer's thread: wait until its path is seen here too
				if (w instanceof UsbImportGui && w.isShowing() && ((UsbImportGui) w).getPath() != null) {
					return (UsbImportGui) w;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	private static JButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && text.equals(((JButton) child).getText())) {
				return (JButton) child;
			}
			if (child instanceof Container) {
				JButton b = button((Container) child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	void importCopiesConnectionStringsFromTheUsbDrive() throws Exception {
		Path usbRoot = Files.createTempDirectory("usb");
		Path drive = Files.createDirectory(usbRoot.resolve("STICK"));
		Files.write(drive.resolve("cloud_connections.json"), CONNECTIONS.getBytes(UTF_8));
		Path backup = CLOUD_FILE.exists() ? Files.copy(CLOUD_FILE.toPath(), usbRoot.resolve("backup.json")) : null;
		CLOUD_FILE.delete();
		System.setProperty("smartlogger.usb.root", usbRoot.toString());
		Thread importer = new Thread(DriveTypeInfo::browseImportFile);
		try {
			importer.start();
			UsbImportGui gui = window();
			assertNotNull(gui, "no import window");
			assertEquals(drive.toString(), gui.getPath());
			SwingUtilities.invokeAndWait(() -> button(gui, "Import ConnectionsStrings").doClick());
			for (int i = 0; i < 50 && !CLOUD_FILE.exists(); i++) {
				Thread.sleep(100);
			}
			SwingUtilities.invokeAndWait(() -> button(gui, "Exit").doClick());
			importer.join(5000);
			assertFalse(importer.isAlive(), "browseImportFile did not return after Exit");

			CloudConnection[] imported = new Gson().fromJson(Files.readString(CLOUD_FILE.toPath()), CloudConnection[].class);
			assertEquals(2, imported.length);
			assertEquals("good", imported[0].name);
			assertEquals("HostName=localhost;DeviceId=robot1;SharedAccessKey=c2VjcmV0IGtleQ==", imported[0].connectionString);
			assertEquals("wrong", imported[1].name);
		} finally {
			if (backup != null) {
				Files.copy(backup, CLOUD_FILE.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} else {
				CLOUD_FILE.delete();
			}
			System.clearProperty("smartlogger.usb.root");
			Files.walk(usbRoot).sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
		}
	}
}
