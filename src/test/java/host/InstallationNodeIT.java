/*
 * Drives the installation node through the host's text commands in a single host session. Methods
 * run in name order (job03 to job18) because each relies on screens, fields and saved installation
 * lines left by the earlier ones. Labels are checked through "show" lines and dialogs through
 * their text. The installation file is read after "save". The licence file and log folders are
 * read on disk, and log lines are sent over XML-RPC on port 1802 so scheduled file rotation has
 * something to write.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JTextArea;

/** The installation node's screens and script, in one session. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class InstallationNodeIT extends HostSession {

	@BeforeAll
	static void startHost() throws Exception {
		start();
	}

	@Test
	void job03InstallationScreen() {
		assertEquals("opened DTI SmartLogger", cmd("open installation"));
		// The version label shows either the days left or "expired", depending on the licence
		// state of this machine.
		assertTrue(shown("lblVersion").matches(".*text=\"Version: 1.2.8-Bluebell (\\d+day\\(s\\) left|expired)\".*"));
		assertTrue(shown("lblRobotInfoText").contains("text=\"Robot info\""));
		assertTrue(shown("lblMachineIdInput").contains("text=\"20235500001\""));
		assertTrue(shown("lblRobotTypeText").contains("text=\"UR5\""));
		assertTrue(shown("lblFreeSpace").matches(".*text=\"\\d+\\.0 mb\".*"));
		assertTrue(shown("lblImageLogo").contains(" image "));
	}

	@Test
	void job04MainSettings() throws Exception {
		// The log settings button stays disabled until logging is enabled further down.
		assertTrue(shown("btnLogSettings").contains("enabled=false"));
		ok("type inMachineName");
		// An empty machine name gives an error dialog, and answering it opens the reminder dialog,
		// so two answers are needed.
		assertEquals("dialog open: DataLogger> Machine name can't be empty | options: 'OK'", cmd("press btnMainSave"));
		assertEquals("dialog open: Remember to save installation settings -> Load/Save. | options: 'OK'", cmd("answer OK"));
		ok("answer OK", "type inMachineName Robot_1", "type inUser alice");
		assertTrue(cmd("press btnMainSave").startsWith("dialog open: Remember to save"));
		ok("answer OK", "check chkEnable false", "check chkEnable true");
		assertTrue(shown("btnLogSettings").contains("enabled=true"));
		assertTrue(cmd("save").startsWith("saved"));
		// Saving writes each field as "type name value" lines, e.g. "string inMachineName
		// Robot_1".
		assertTrue(Files.readAllLines(installation.toPath()).containsAll(List.of("string inMachineName Robot_1", "string inUser alice")));

		ok("check chkDebug true", "press btnConsole", "press btnBackConsole", "check chkAutoIOTHub true", "press btnConsole");
		// The console is the first text area, found depth first, in the first showing JFrame.
		JTextArea console = textArea(Arrays.stream(Window.getWindows()).filter(w -> w instanceof JFrame && w.isShowing()).findFirst().get());
		// waitFor polls up to 100 times at 100 ms, about 10 s, before asserting.
		waitFor("console output", () -> console.getText().contains("Autoconnect IOTHub on: true"));
		ok("press btnClearConsole");
		assertFalse(console.getText().contains("Autoconnect"));
		ok("press btnBackConsole");
		assertFalse(console.isShowing());
	}

	/**
	 * Depth first over the components in order: it returns the first JTextArea at any depth, or
	 * null when there is none.
	 */
	private static JTextArea textArea(Container container) {
		for (Component c : container.getComponents()) {
			JTextArea found = c instanceof JTextArea ? (JTextArea) c : c instanceof Container ? textArea((Container) c) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	void job05Licence() throws Exception {
		// The licence file holds key;date. Days left are 30 minus the days since that date: a date
		// 12 days back gives 18, while 31 days back gives -1, which must show as "expired".
		String[] stored = Files.readString(Path.of("/programs/.dti/smartlogger/license.txt")).trim().split(";");
		long days = 30 - ChronoUnit.DAYS.between(LocalDate.parse(stored[1]), LocalDate.now());
		ok("press btnLicense");
		assertTrue(shown("lblRobotKey").contains("text=\"" + stored[0] + "\""));
		assertTrue(shown("lblVersion").contains(days > 0 ? days + "day(s) left" : "expired"));
		ok("type inLicense1 abcdef", "type inLicense2 123456", "type inLicense3 ABCDEF");
		// With only three of the four fields filled, activation is refused with a dialog.
		assertEquals("dialog open: All fields must be filled | options: 'OK'", cmd("press btnActivateLicense"));
		ok("answer OK", "type inLicense4 123456", "press btnActivateLicense", "press btnBack");
		// The first field, typed as "abcdef", must now show "ABCDEF". With no licence server the
		// key must still not reach the licence file.
		assertTrue(shown("inLicense1").contains("text=\"ABCDEF\""));
		assertFalse(Files.readString(Path.of("/programs/.dti/smartlogger/license.txt")).contains("ABCDEF123456"), "no licence server: refused");
	}

	@Test
	void job06LogSettings() throws Exception {
		ok("press btnLogSettings", "type inSyncTime 0.2");
		assertTrue(shown("lblLogSpace").matches(".*text=\"\\d+[.,]\\d\\d mb\".*"));
		// A sync time of 0.2 is below the 0.5 minute minimum. After the dialog the field must show
		// 1.0.
		assertEquals("dialog open: Sync time must be minimum 0.5 min | options: 'OK'", cmd("press btnSave"));
		ok("answer OK", "type inMaxLog 1");
		assertTrue(shown("inSyncTime").contains("text=\"1.0\""));
		assertTrue(cmd("press btnSave").startsWith("dialog open: Log configuration not allowed"));
		// Parses the free space from its label and asks for 90% of it: 1000.0 mb gives 900, which
		// is above the 80% warning.
		ok("answer OK", "type inMaxLog " + (long) (Double.parseDouble(shown("lblFreeSpace").replaceAll(".*text=\"([0-9.]+) mb.*", "$1")) * 0.9));
		assertEquals("dialog open: You are using over 80% of the free space are you sure? | options: 'Accept' 'Cancel'", cmd("press btnSave"));
		// After Cancel, values within the limits are typed and saved.
		ok("answer Cancel", "type inMaxLog 500", "type inMaxLogFile 5", "type inSyncTime 0.75", "press btnSave", "press btnLogBack");
		// the plug-in sets the sizes on a thread of its own: save until they are in
		waitFor("saved log settings", () -> cmd("save").startsWith("saved") && read(installation).contains("double inMaxLog 500.0"));
		assertTrue(read(installation).contains("double inSyncTime 0.75"));
	}

	/**
	 * Wraps the checked exception, so the read can be used inside the BooleanSupplier lambda given
	 * to waitFor.
	 */
	private static String read(File file) {
		try {
			return Files.readString(file.toPath());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	void job07ScheduleNewLogFile() throws Exception {
		ok("press btnScheduleFile", "type inScheduleHours 25", "type inScheduleMinutes 00");
		// Hour 25 is outside 00-23, so adding the time is refused.
		assertEquals("dialog open: Invalid time, hour must be 00 - 23, minutes: 00 - 59 | options: 'OK'", cmd("press btnAddScheduleTime"));
		ok("answer OK");
		File logs = new File("/tmp/.dti/smartlogger/logs");
		Set<String> before = new HashSet<String>(Arrays.asList(logs.list()));
		logLine();
		// Waits until second 50 at the latest, so the minute about to be scheduled does not end
		// before the logger can act on it.
		while (LocalTime.now().getSecond() > 50) {
			Thread.sleep(1000);
		}
		LocalTime now = LocalTime.now();
		ok("type inScheduleHours " + now.getHour(), "type inScheduleMinutes " + now.getMinute(), "press btnAddScheduleTime");
		assertTrue(shown("lblScheduleTime1").contains(String.format("text=\"%02d:%02d\"", now.getHour(), now.getMinute())));
		// Adding the same time a second time is refused as a duplicate.
		assertEquals("dialog open: Time already exists, try another one | options: 'OK'", cmd("press btnAddScheduleTime"));
		ok("answer OK");
		// Gives the background logger time to reach the scheduled minute. The next line must then
		// go to a new file, making two new files with the earlier line.
		Thread.sleep(3000);
		logLine();
		try {
			waitFor("two event log files", () -> logs.list().length - before.size() == 2);
		} finally {
			// Removes the new files from both the tmp logs and the programs logs folders, even
			// when the wait fails.
			for (String name : logs.list()) {
				if (!before.contains(name)) {
					new File(logs, name).delete();
					new File("/programs/.dti/smartlogger/logs", name).delete();
				}
			}
		}
		// loading the installation again makes a new installation node: the saved time is listed once
		assertTrue(cmd("save").startsWith("saved"));
		assertEquals("loaded " + installation, cmd("load"));
		assertEquals("opened DTI SmartLogger", cmd("open installation"));
		ok("press btnScheduleFile");
		// After reloading, the saved time must be listed once, so the second slot is empty.
		assertTrue(shown("lblScheduleTime2").contains("text=\"\""));
		ok("press btnRemoveScheduleTime1", "press btnScheduleFileBack");
		assertTrue(shown("lblScheduleTime1").contains("text=\"\""));
	}

	/** One line, as a robot program logs it. */
	private static void logLine() throws Exception {
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		config.setServerURL(new URL("http://127.0.0.1:1802/RPC2"));
		XmlRpcClient client = new XmlRpcClient();
		client.setConfig(config);
		// The arguments are the name, the variable names, then the type, integer, double and
		// boolean arrays and a string. This is the order the log node's script uses.
		client.execute("log.logCsv", new Object[] {"it", "a", new Object[] {1}, new Object[] {7}, new Object[] {0.0}, new Object[] {false}, " "});
	}

	@Test
	void job18InstallationScript() {
		// The installation contributes only the global XML-RPC server line.
		assertEquals(INSTALLATION_SCRIPT, cmd("script"));
	}
}
