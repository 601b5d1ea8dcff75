/*
 * Points smartlogger.usb.root at a JUnit temp folder, where a subfolder plays the inserted drive.
 * Export and import then run through the host's USB windows. Methods run in name order: job08
 * creates the "stick" folder that the later jobs reuse. Files written into the plug-in's folders
 * are deleted in finally blocks, and the sync folder is renamed back the same way.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

/** The USB window exports the event logs and imports connection strings (the drive: a folder under smartlogger.usb.root). */
@TestMethodOrder(MethodOrderer.MethodName.class)
class UsbIT extends HostSession {

	@TempDir
	static Path usb;

	@BeforeAll
	static void startHost() throws Exception {
		// Set before the host starts.
		System.setProperty("smartlogger.usb.root", usb.toString());
		start("string inMachineName Robot_1");
		assertEquals("opened DTI SmartLogger", cmd("open installation"));
	}

	@Test
	void job08ExportToUsb() throws Exception {
		// No subfolder exists yet, so no drive is found.
		assertEquals("dialog open: [USB] No USB drive found, insert one and try again | options: 'OK'", cmd("press btnToUsb"));
		ok("answer OK");
		File stick = Files.createDirectory(usb.resolve("stick")).toFile();
		// An event log with a fixed old name is placed in the plug-in's logs folder, giving the
		// export something to copy.
		Path log = Path.of("/programs/.dti/smartlogger/logs/eventlog_20000101_000000.csv");
		Files.writeString(log, "2000-01-01 00:00:00.000;Robot_1;;origin;it;string\n");
		try {
			assertEquals("window open: SmartLogger USB | options: 'Exit' 'Export log to USB'", cmd("press btnToUsb"));
			cmd("answer Export log to USB");
			// The export finishes in the background, so the test waits for exactly one non-empty
			// file.
			waitFor("exported file", () -> stick.list().length == 1 && stick.listFiles()[0].length() > 0);
			// The exported name starts with the robot type and machine name.
			assertTrue(stick.list()[0].matches("UR5_Robot_1_eventlog_\\d{8}_\\d{6}\\.csv"), stick.list()[0]);
			assertTrue(Files.readString(stick.listFiles()[0].toPath()).contains("2000-01-01 00:00:00.000;Robot_1;;origin;it;string"));
			ok("answer Exit");
			assertTrue(shown("btnToUsb").contains("enabled=true"));
		} finally {
			Files.delete(log);
		}
	}

	@Test
	void job08bExportAfterAFailedSync() throws Exception {
		File stick = usb.resolve("stick").toFile();
		int before = stick.list().length;
		File syncDir = new File("/programs/.dti/smartlogger/.logs_sync");
		// Renaming the sync folder away makes the sync that runs before the export fail.
		File away = new File(syncDir.getPath() + ".away");
		assertEquals("window open: SmartLogger USB | options: 'Exit' 'Export log to USB'", cmd("press btnToUsb"));
		assertTrue(syncDir.renameTo(away));
		try {
			// a new event, so the export syncs first; without the sync folder the sync fails
			XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
			config.setServerURL(new URL("http://127.0.0.1:1802/RPC2"));
			XmlRpcClient client = new XmlRpcClient();
			client.setConfig(config);
			client.execute("log.logCsv", new Object[] {"it", "count", new Object[] {1}, new Object[] {1}, new Object[] {0.0}, new Object[] {false}, " "});
			Thread.sleep(500);
			cmd("answer Export log to USB");
			Thread.sleep(1000);
		} finally {
			// Renamed back in finally, so later tests and the host find the folder even if the
			// block throws.
			assertTrue(away.renameTo(syncDir));
		}
		cmd("answer Export log to USB");
		// Exactly one file more than before the failed attempt must appear.
		waitFor("export after the failed one", () -> stick.list().length == before + 1);
		ok("answer Exit");
	}

	@Test
	void job09ImportConnectionStrings() throws Exception {
		// Two entries: the second has a connection string without key fields, so it must show a
		// format error when selected.
		String strings = "[{\"name\":\"hub one\",\"connectionString\":\"HostName=hub1.example.net;DeviceId=robot1;SharedAccessKey=abc=\",\"type\":\"azure\"},"
				+ "{\"name\":\"broken\",\"connectionString\":\"no keys\",\"type\":\"azure\"}]";
		Files.writeString(usb.resolve("stick/cloud_connections.json"), strings);
		Path imported = Path.of("/programs/.dti/smartlogger/cloud/cloud_connections.json");
		assertEquals("window open: SmartLogger Import | options: 'Exit' 'Import ConnectionsStrings'", cmd("press btnImportConnectionString"));
		cmd("answer Import ConnectionsStrings");
		waitFor("imported file", () -> Files.exists(imported));
		ok("answer Exit");
		assertTrue(shown("selConnectionStrings").contains("\"hub one\" items=[hub one, broken]"));
		assertTrue(shown("lblConnectionString").contains("DeviceId: robot1<br>HubAddress: hub1.example.net"));
		ok("select selConnectionStrings 1");
		assertTrue(shown("lblConnectionString").contains("Connectionstring has wrong format!"));
		// a file of fewer entries than the saved selection's index: its first entry is selected
		Files.writeString(usb.resolve("stick/cloud_connections.json"), strings.substring(0, strings.indexOf("},") + 1) + "]");
		cmd("press btnImportConnectionString");
		cmd("answer Import ConnectionsStrings");
		// Waits until the imported file is shorter than the two-entry text, which shows the new
		// import has landed.
		waitFor("imported file", () -> imported.toFile().length() < strings.length());
		ok("answer Exit");
		assertTrue(shown("selConnectionStrings").contains("\"hub one\" items=[hub one]"));
		assertTrue(shown("lblConnectionString").contains("DeviceId: robot1"));
		assertTrue(cmd("press btnIOTHubClear").startsWith("dialog open: Are you sure?, this will remove all connectionstrings"));
		ok("answer Yes");
		// Clearing removes the imported file itself.
		assertFalse(Files.exists(imported));
	}
}
