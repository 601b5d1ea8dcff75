package com.sollebex.smartlogger.impl.installation_nodes.configuration;

import com.sollebex.cappytoolkit.CappyInstallationNodeContribution;
import com.sollebex.cappytoolkit.PopupTool;
import com.sollebex.cappytoolkit.localization.Translatable;
import com.sollebex.smartlogger.impl.daemon_service.SmartLoggerDaemonService;
import com.sollebex.smartlogger.impl.server.GUIServer;
import com.sollebex.smartlogger.impl.server.RobotInfo;
import com.sollebex.smartlogger.impl.services.BackgroundLoggerService;
import com.sollebex.smartlogger.impl.services.CloudConnection;
import com.sollebex.smartlogger.impl.services.FileWriterBackgroundRunner;
import com.sollebex.smartlogger.impl.services.HeartbeatService;
import com.sollebex.smartlogger.impl.services.Initializor;
import com.sollebex.smartlogger.impl.services.IotService;
import com.sollebex.smartlogger.impl.services.Lock;
import com.sollebex.smartlogger.impl.services.LoggingService;
import com.sollebex.smartlogger.impl.services.SmartLoggerTranslationService;
import com.sollebex.smartlogger.impl.services.SyncService;
import com.sollebex.smartlogger.impl.services.license.LicenseService;
import com.sollebex.smartlogger.impl.utils.ConsoleTool;
import com.sollebex.smartlogger.impl.utils.Printer;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.robot.RobotModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.ui.annotation.Div;
import com.ur.urcap.api.ui.annotation.Input;
import com.ur.urcap.api.ui.annotation.Label;
import com.ur.urcap.api.ui.annotation.Select;
import com.ur.urcap.api.ui.component.DivComponent;
import com.ur.urcap.api.ui.component.InputButton;
import com.ur.urcap.api.ui.component.InputCheckBox;
import com.ur.urcap.api.ui.component.InputEvent;
import com.ur.urcap.api.ui.component.InputTextField;
import com.ur.urcap.api.ui.component.LabelComponent;
import com.ur.urcap.api.ui.component.SelectDropDownList;
import com.ur.urcap.api.ui.component.SelectEvent;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handler helpers such as isPressed, isChanged, isSelected, readImage and readImageAndResize are
 * not declared in this class and come from CappyInstallationNodeContribution; the annotated fields
 * and methods are bound to view elements by their id strings.
 */
public class ConfigurationInstallationNodeContribution extends CappyInstallationNodeContribution {

	/**
	 * Wraps the installation DataModel and the robot model; every persisted setting read or
	 * written in this class goes through it.
	 */
	private ConfigurationInstallationNodeModelState modelState;

	/**
	 * Disk sizes in megabytes, filled by getLastState from the first filesystem root and compared
	 * against the requested log sizes in logSizeCheck. Both stay 0 until getLastState has run, and
	 * because they are static the last reading is shared by all instances.
	 */
	private static double totalSpace = 0;
	private static double freeSpace = 0;

	/**
	 * When false, the change handlers that test this flag ignore their events; code that sets
	 * widget values sets it false first and true again afterwards. It is static, so one instance's
	 * programmatic update also mutes the handlers of any other instance.
	 */
	private static boolean enableEvent = true;
	/**
	 * Share names returned by the last connectNetwork call; the list object is replaced on each
	 * call rather than edited. An empty list is read as not connected by autoConnectingProcedure
	 * and setRemoteShareFolders.
	 */
	private static List<String> shareFolders = new ArrayList<>();

	/**
	 * Holds the remote-share auto-connect thread started by autoConnectingProcedure.
	 */
	private static Thread thread;

	/**
	 * Loop condition of the IoT Hub auto-connect thread, which keeps retrying while this is false.
	 * connectToIOTHUB sets it true after a matching connection string starts publishing and false
	 * on a mismatch; the clear button also sets it false.
	 */
	private static boolean iothubConnected = false;

	private static boolean hasConnectionStrings = false;


	/**
	 * Last list read by readCloud from the cloud connections file; null when the file is missing
	 * or could not be parsed. The list comes from Arrays.asList, so it has a fixed size.
	 */
	private List<CloudConnection> cloudConnections = new ArrayList<>();


	/**
	 * Text the auto-connect thread puts on the push button when it finds no internet.
	 */
	private String iotHubText = "";

	/**
	 * Set by setConnectionString when the selected connection string cannot be split into its
	 * parts; while true the push button refuses to start.
	 */
	private boolean iotConnWrongFormat = false;

	private boolean threadStarted = true;

	/**
	 * Schedule entries as zero-padded "HH:MM" strings, at most ten when added through the add
	 * button. The list is static, mirrored into modelState by saveScheduleTime and refilled from
	 * modelState by setRobotInfo; its index order maps onto the ten label and remove-button slots.
	 */
	public static List<String> scheduleTimes = new ArrayList<String>();

	/**
	 * The six panels; showDiv makes one of them visible by comparing its id string.
	 */
	@Div(id = "divMain")
	private DivComponent divMain;

	@Div(id = "divConsole")
	private DivComponent divConsole;

	@Div(id = "divLicense")
	private DivComponent divLicense;

	@Div(id = "divRemote")
	private DivComponent divRemote;

	@Div(id = "divLogConfig")
	private DivComponent divLogConfig;

	@Div(id = "divScheduleFile")
	private DivComponent divScheduleFile;

	/**
	 * Each construction enables the daemon and pushes this installation's saved settings through
	 * setRobotInfo; the service start-up below runs only while Initializor's process-wide flag is
	 * unset.
	 */
	public ConfigurationInstallationNodeContribution(URCapAPI api, DataModel model) {
		super(api, model);

		// Get the API's model
		RobotModel robotModel = api.getRobotModel();

		// Pass the API's model to the model state
		modelState = new ConfigurationInstallationNodeModelState(model, robotModel);

		//Start Daemon
		SmartLoggerDaemonService.getSmartLoggerDaemonService().enableDaemon(true);

		// setRobotInfo must follow the modelState assignment, since it reads every value from
		// modelState, and it sits outside the guard so a newly constructed contribution overwrites
		// the shared RobotInfo even when the services are already running.
		setRobotInfo();

		if (!Initializor.Companion.getConfigurationInitialized()) {

			// Debug output is switched off here; the chkDebug handler below only stores its state
			// in modelState and toggles the console button.
			LoggingService.Companion.setDebug(false);

			//start XML-RPC server
			GUIServer.Companion.initializeServer();

			LoggingService.Companion.checkSize();

			LoggingService.Companion.startBufferWriterToTmp();

			BackgroundLoggerService.Companion.logBackground();

			FileWriterBackgroundRunner.Companion.startRunner();

			SyncService.Companion.syncToRemoteShare();

			HeartbeatService.Companion.syncToRemoteShare();

			//Create robot key if missing
			LicenseService.INSTANCE.createRobotKeyIfNotExist();

			// The URCap counts as enabled only when the saved checkbox is on and the license has
			// not expired; for example a saved true with an expired license gives false, and
			// onChangeChkEnable refuses to change it later.
			RobotInfo.INSTANCE.setEnableURCAP(modelState.getChkEnable() && !LicenseService.INSTANCE.isExpired());

			Printer.println("Auto connect IOTHub enabled: " + modelState.getChkAutoIOTHub());
			// startAutoConnectIOTHub re-checks the same flag; it returns after at most starting
			// its thread, so construction does not wait for the hub.
			if (modelState.getChkAutoIOTHub()) {
				startAutoConnectIOTHub();
			}

			// The flag is set before the remote-share step, so a later construction skips this
			// whole block even when that step was not taken.
			Initializor.Companion.setConfigurationInitialized(true);


			// Remote-share auto-connect needs both remote sync enabled and a saved machine name;
			// with an empty name nothing connects until the user checks the connection by hand.
			if (modelState.getRemoteSyncActivate()) {
				if(!modelState.getMachineName().isEmpty()){
					autoConnectingProcedure();
				}

			}
			Printer.println("Machine name is set: " + !modelState.getMachineName().isEmpty());

		}
	}


	/**
	 * Tries to connect to IoT Hub in the background at start-up, using the connection string saved
	 * in modelState. It gives up at once when the cloud connections file yields no entries or no
	 * connection string was saved; otherwise a new thread loops until iothubConnected becomes
	 * true, waiting three seconds after each attempt. Offline attempts reset the saved push state
	 * and the button text; online attempts reread the file and call connectToIOTHUB, whose
	 * exceptions are caught so the loop continues.
	 */
	private void startAutoConnectIOTHub() {
		if (modelState.getChkAutoIOTHub()) {

			Printer.println("Starting IOTHub");

			cloudConnections = readCloud();

			if (cloudConnections == null || cloudConnections.isEmpty()) {
				Printer.println("No connection string found, auto connect stopped");
				return;
			}

			// The saved selection is a two-element array of index text and connection string, for
			// example index "1" with its string; an empty second element means nothing was saved.
			if (modelState.getIndexSelConnectionStrings()[1].isEmpty()) {
				Printer.println("No connectionstring saved and stored, please save installation file when auto connecting enabled");
				return;
			}

			// The loop has no attempt limit; it ends only when connectToIOTHUB sets
			// iothubConnected to true.
			new Thread(() -> {

				while (!iothubConnected) {

					if (!IotService.pingInternet()) {

						Printer.println("Cant auto connect, no internet.");

						modelState.setBtnStartStopThreads(false);
						iotHubText = "Start Pushing";
						// The loop runs from the constructor, so the static button may not be
						// bound yet; the null test lets it run without one.
						if(btnStartStopThreads != null){
							btnStartStopThreads.setText(iotHubText);
						}
					} else {

						Printer.println("Auto connecting to IOTHub...");

						// Rereading on every attempt picks up a file imported while the loop is
						// waiting.
						cloudConnections = readCloud();

						if(btnStartStopThreads!=null){
							btnStartStopThreads.setText("Stop Pushing");
						}

						try {

							// A mismatch does not throw; connectToIOTHUB just leaves
							// iothubConnected false and the loop tries again after the pause. A
							// non-numeric saved index makes Integer.parseInt throw, which lands in
							// the catch below.
							connectToIOTHUB();

						} catch (Exception e) {

							Printer.println("No connection to iothub");
						}
					}
					try {

						Printer.println("Retrying to autoconnect to IOTHub in 3sec...");

						// Three-second pause between attempts; an interrupt is swallowed and the
						// loop goes on.
						Thread.sleep(3000);
					} catch (Exception e) {
						//ignore
					}
				}


			}).start();
		}
	}



	/**
	 * Start-button path: when offline it records the push state as off and returns, otherwise it
	 * rereads the cloud file and connects with the saved selection through connectToIOTHUB. Unlike
	 * the auto-connect thread it uses btnStartStopThreads without a null test, as it runs from the
	 * view's button handler.
	 */
	private void startIOTHUB() {

		Printer.println("Starting IOTHub");

		if (!IotService.pingInternet()) {

			Printer.println("Cant auto connect, no internet.");

			modelState.setBtnStartStopThreads(false);
			btnStartStopThreads.setText("Start Pushing");
			return;
		}

		cloudConnections = readCloud();
		connectToIOTHUB();
	}


	/**
	 * Connects only when the saved selection still matches the cloud file. A missing file resets
	 * the saved selection to {"0", ""}; a saved index past the end, for example "3" when the file
	 * holds two entries (1 < 3), does the same; an entry whose string differs from the saved one
	 * leaves the push state off. Only an exact string match assigns IotService.connString, starts
	 * publishing and records the push state as on.
	 */
	private void connectToIOTHUB() {

		if (cloudConnections == null) {

			hasConnectionStrings = false;

			Printer.println("No connection strings found");

			modelState.setSelConnectionStrings(new String[]{"0", ""});

			modelState.setBtnStartStopThreads(false);

		} else {
			// Integer.parseInt throws NumberFormatException when the saved index is not a number;
			// this method does not catch it.
			int index = Integer.parseInt(modelState.getIndexSelConnectionStrings()[0]);

			String connectionstring = modelState.getIndexSelConnectionStrings()[1];

			Printer.println("saved index connectionstring: " + modelState.getIndexSelConnectionStrings()[0].toString());

			Printer.println("saved connectionstring: " + modelState.getIndexSelConnectionStrings()[1].toString());

			// size - 1 < index is the same test as index >= size.
			if(cloudConnections.size()-1<index){
				Printer.println("ConnectionString is changed please re-select! and start/stop to Run!");
				modelState.setSelConnectionStrings(new String[]{"0", ""});
				modelState.setBtnStartStopThreads(false);
				iothubConnected = false;
				return;
			}

			CloudConnection con = cloudConnections.get(index);
			if (con != null && connectionstring.equals(con.connectionString)) {
				hasConnectionStrings = true;

				// The singleton accessor runs first and its result is discarded; only then is the
				// static connString written and publishing started on the instance.
				IotService.getIotService();
				IotService.connString = con;
				IotService.getIotService().publishData();
				iothubConnected = true;
				modelState.setBtnStartStopThreads(true);
			} else {
				iothubConnected = false;
				Printer.println("ConnectionString is changed please re-select! and start/stop to Run!");

				modelState.setBtnStartStopThreads(false);
			}

		}
	}

	/**
	 * Returns true when the text starts with one or more letters followed only by letters, digits
	 * and underscores; for example "Cell_2" passes while "2Cell" and "Cell-2" fail. A failing
	 * value brings up a popup and clears the field so the user retypes it; empty text returns
	 * false without a popup.
	 */
	private boolean checkSpecialChars(InputTextField textField) {

		if (textField.getText().isEmpty()) {
			return false;
		}
		// The ^ and $ anchors make find() test the whole text rather than any substring.
		String pattern = "^[a-zA-Z]+[_a-zA-Z0-9]*$";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(textField.getText());
		if (!m.find()) {
			PopupTool.showDialogInformation("No special characters are allowed and letter must be first!", "");
			textField.setText("");
			return false;
		}
		return true;
	}

	/**
	 * Connects to the remote share from the saved model values on a new thread, calling
	 * autoConnect once per second while no share folders have come back, for at most ten attempts.
	 * The outcome goes to both RobotInfo and this instance's connectedToRemoteShare, which later
	 * decide which remote controls are enabled.
	 */
	private void autoConnectingProcedure() {
		Printer.println("Remote share is enabled autoconnecting");
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					int timeout = 0;

					// Ten attempts with a one-second sleep after each bound the wait to about ten
					// seconds plus the time connectNetwork takes.
					while (shareFolders.size() == 0 && timeout < 10) {

						Printer.println("Auto connecting...");

						autoConnect();
						timeout++;
						Thread.sleep(1000);
					}
					if (shareFolders.size() > 0) {
						RobotInfo.INSTANCE.setConnectedToRemoteShare(true);
						Printer.println("Auto connect succeeded!");
						connectedToRemoteShare=true;
					} else {
						RobotInfo.INSTANCE.setConnectedToRemoteShare(false);
						Printer.println("Auto connect failed!");
						connectedToRemoteShare=false;
					}

				} catch (InterruptedException ex) {

					Printer.println("Failed to autoconnect");

				}
			}
		});
		thread.start();
	}

	/**
	 * Writes a fixed set of remote share values into modelState, with remote sync, the custom
	 * output and heartbeat folder options and heartbeat turned on; it starts no connection itself.
	 */
	public void fakeInstallation() {

		System.out.println("Faking modelstate");

		modelState.setRemoteSyncActivate(true);
		modelState.setRemoteUser("jdoe");
		modelState.setRemotePassword("<password>");
		modelState.setRemoteAddress("fileserver.example");
		modelState.setRemoteShareFolder(new String[]{"11", "Restricted"});

		modelState.setChkRemoteCustomHeartbeatFolder(true);
		modelState.setChkRemoteCustomOutputFolder(true);

		modelState.setRemoteOutputFolder("/JDOE");
		modelState.setMachineName("VUSHU");
		modelState.setRemoteHeartbeatFolder("/JDOE");
		modelState.setChkRemoteActivateHeartBeat(true);


	}


	/**
	 * Creates the five working directories under /programs/.dti/smartlogger, including the cloud
	 * directory whose cloud_connections.json readCloud and deleteCloudFile use; directories that
	 * already exist are left as they are.
	 */
	public void createDir() {
		File theDir = new File("/programs/.dti/smartlogger/logs");
		File thesyncDir = new File("/programs/.dti/smartlogger/.logs_sync");
		File heartbeatDir = new File("/programs/.dti/smartlogger/.heartbeat");
		File cloudDir = new File("/programs/.dti/smartlogger/cloud");
		File language = new File("/programs/.dti/smartlogger/languages");

		createDir(theDir);
		createDir(thesyncDir);
		createDir(heartbeatDir);
		createDir(cloudDir);
		createDir(language);


	}

	/**
	 * File.delete reports failure only through its return value, which is not read here, so a
	 * missing file raises no error.
	 */
	private void deleteCloudFile() {
		File cloudFile = new File("/programs/.dti/smartlogger/cloud/cloud_connections.json");
		cloudFile.delete();
	}

	/**
	 * Parses the cloud connections file as a JSON array of CloudConnection with Gson, reading it
	 * as UTF-8. A missing file returns null, and so does any exception while opening or parsing,
	 * so callers treat null as no connection strings. A file holding [] gives an empty list, which
	 * updateConnectionStrings and connectToIOTHUB handle apart from null.
	 */
	private List<CloudConnection> readCloud() {

		File cloudFile = new File("/programs/.dti/smartlogger/cloud/cloud_connections.json");
		try {
			if (!cloudFile.exists()) {
				return null;
			}

			Gson gson = new Gson();
			// try-with-resources closes the reader, and the stream under it, even when parsing
			// throws.
			try (JsonReader reader = new JsonReader(new InputStreamReader(new FileInputStream(cloudFile.getAbsolutePath()), "UTF8"))) {
				CloudConnection[] data = gson.fromJson(reader, CloudConnection[].class);
				// Arrays.asList wraps the parsed array in a fixed-size list, so callers must not
				// add or remove entries.
				return Arrays.asList(data);
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Creates the directory and any missing parents with mkdirs when it is absent; the message is
	 * printed whenever mkdirs returns without a SecurityException.
	 */
	private void createDir(File dir) {

		if (!dir.exists()) {
			boolean result = false;

			try {
				dir.mkdirs();
				result = true;
			} catch (SecurityException se) {
			}
			if (result) {
				Printer.println("DIR created");
			}
		}
	}

	/**
	 * Copies this installation's saved settings into the shared RobotInfo, the schedule list and
	 * the LoggingService size limits, prints them, and then fills the remote settings through
	 * setRemoteSyncInfo. On the first construction this runs before the one-time service start-up
	 * in the constructor.
	 */
	private void setRobotInfo() {

		RobotInfo.INSTANCE.setMachineName(modelState.getMachineName());

		RobotInfo.INSTANCE.setRobotSerial(modelState.getSerialNumber());

		RobotInfo.INSTANCE.setRobotType(modelState.getRobotType());

		RobotInfo.INSTANCE.setUser(modelState.getUser());

		RobotInfo.INSTANCE.setSyncTimeMin(modelState.getSyncTime());

		// scheduleTimes is static, so the entries of an installation loaded before are dropped
		// before this one's saved entries are added.
		scheduleTimes.clear();
		if (modelState.getTimeSchedule() != null) {
			Printer.println("loading schedule file entries");
			for (String s:modelState.getTimeSchedule()){
				Printer.println(s);
				scheduleTimes.add(s);
			}
		}

		// logSizeCheck compares these same limits with the disk sizes in megabytes.
		LoggingService.Companion.setAllowedDirSize(modelState.getMaxLog());

		LoggingService.Companion.setAllowedFileSize(modelState.getMaxLogFile());

		Printer.println("Max log size: " + LoggingService.Companion.getAllowedDirSize());

		Printer.println("Max file size: " + LoggingService.Companion.getAllowedFileSize());

		Printer.println("Write to disk every: " + RobotInfo.INSTANCE.getSyncTimeMin() + " min");

		setRemoteSyncInfo();

		// clearSystemLog runs last, after every setting has been applied and printed.
		LoggingService.Companion.clearSystemLog();

	}


	/**
	 * Copies the remote share settings from modelState into RobotInfo, taking the output and
	 * heartbeat folders from getSyncPath and getHeartbeatPath so they include the machine name
	 * when the custom folder option is on. The heartbeat folder is set twice; the value from
	 * getHeartbeatPath is the one kept because it is set last.
	 */
	private void setRemoteSyncInfo() {

		RobotInfo.INSTANCE.setActivateRemoteSync(modelState.getRemoteSyncActivate());

		RobotInfo.INSTANCE.setEnableHeartBeat(modelState.getChkRemoteActivateHeartBeat());

		// Index 1 of the saved pair is the folder name; index 0 is its position in the dropdown.
		RobotInfo.INSTANCE.setRemoteShareFolder(modelState.getRemoteShareFolder()[1]);

		RobotInfo.INSTANCE.setRemoteSyncTime(modelState.getRemoteSyncTime());

		RobotInfo.INSTANCE.setRemoteOutputFolder(getSyncPath());

		RobotInfo.INSTANCE.setRemoteHeartBeatTime(modelState.getRemoteHeartbeatTime());

		RobotInfo.INSTANCE.setRemoteHeartBeatFolder(modelState.getRemoteHeartbeatFile());

		RobotInfo.INSTANCE.setRemoteUser(modelState.getRemoteUser());

		RobotInfo.INSTANCE.setRemoteAddress(modelState.getRemoteAddress());

		RobotInfo.INSTANCE.setRemotePassword(modelState.getRemotePassword());

		RobotInfo.INSTANCE.setRemoteHeartBeatFolder(getHeartbeatPath());

	}

	/**
	 * The translation service is run over this object before setupGUI fills the fields; the
	 * advanced reset button is hidden after setup.
	 */
	@Override
	public void openView() {
		SmartLoggerTranslationService.getTranslator().execute(getClass(), this);
		setupGUI();

		btnAdvancedReset.setVisible(false);

	}

	/**
	 * Emptying the folder dropdown lets setShareFolder fill it again next time. With no saved
	 * folder the shared connected flag is cleared, so setShareFolder skips filling the list until
	 * the connection is checked again; the console is closed in every case.
	 */
	@Override
	public void closeView() {
		clearSelRemoteFolder();

		String selected = modelState.getRemoteShareFolder()[1];

		// reset connected
		if (selected.isEmpty()) {
			RobotInfo.INSTANCE.setConnectedToRemoteShare(false);
		}

		ConsoleTool.getTool().closeConsole();
	}

	@Label(id = "lblVersion")
	private LabelComponent lblVersion;

	/**
	 * Refreshes the version label after a license activation with the remaining days from
	 * LicenseService; unlike setupGUI it shows the day count without checking for expiry.
	 */
	private void updateVersionText(){
		String licenseText = String.format("%sday(s) left", LicenseService.INSTANCE.getDaysLeft());
		lblVersion.setText(String.format("Version: 1.2.8-Bluebell %s", licenseText));
	}

	/**
	 * Fills the whole view from modelState and LicenseService. It shows the main panel, sets the
	 * license, version, enable, sync-time, push, debug and console controls, then hands off to
	 * activateButtons, getLastState, setupRemoteGUI and updateConnectionStrings before loading the
	 * logo. The auto-connect checkbox is set with enableEvent off so its handler does not write
	 * the same value back.
	 */
	private void setupGUI() {
		String licenseText = String.format("%sday(s) left", LicenseService.INSTANCE.getDaysLeft());

		// The four license fields are filled only for a 24-character key that has not expired;
		// formatLicenseKey's result is split on hyphens and its first four pieces go to the four
		// fields.
		if (LicenseService.INSTANCE.getLICENSE_KEY().length()==24 && !LicenseService.INSTANCE.isExpired())
		{
			String[] splitted = LicenseService.INSTANCE.formatLicenseKey(LicenseService.INSTANCE.getLICENSE_KEY()).split("-");
			inLicense1.setText(splitted[0]);
			inLicense2.setText(splitted[1]);
			inLicense3.setText(splitted[2]);
			inLicense4.setText(splitted[3]);
		}

		if (LicenseService.INSTANCE.isExpired()) {
			licenseText = "expired";
		}

		lblVersion.setText(String.format("Version: 1.2.8-Bluebell %s", licenseText));

		lblRobotKey.setText(LicenseService.INSTANCE.getURCapId()+"");

		showDiv("divMain");
		// An expired license shows the checkbox unticked whatever was saved.
		chkEnable.setSelected(modelState.getChkEnable() && !LicenseService.INSTANCE.isExpired());
		// Save starts disabled; the field change handlers enable it when a value differs from
		// modelState.
		btnSave.setEnabled(false);
		// Three HTML line breaks; setConnectionString later sets this label to the device details
		// or an error line.
		lblConnectionString.setText("<html><br><br><br></html>");
		inSyncTime.setText(String.valueOf(modelState.getSyncTime()));

		if(modelState.getBtnStartStopThreads()){
			btnStartStopThreads.setText("Stop Pushing");
		}else{
			btnStartStopThreads.setText("Start Pushing");
		}

		chkDebug.setSelected(modelState.getChkDebug());

		btnConsole.setVisible(modelState.getChkDebug());


		activateButtons();

		getLastState();

		setupRemoteGUI();

		enableEvent=false;
		chkAutoIOTHub.setSelected(modelState.getChkAutoIOTHub());
		enableEvent=true;

		updateConnectionStrings();

		setImages();


	}

	/**
	 * Rebuilds the connection-string dropdown from the file and restores the saved selection. When
	 * nothing was saved, or the saved index is past the end of the file, the first entry becomes
	 * the saved selection.
	 */
	private void updateConnectionStrings() {
		List<CloudConnection> clouds = readCloud();

		if (clouds != null) {
			hasConnectionStrings = true;
			selConnectionString.setItems(clouds);

			int index = Integer.parseInt(modelState.getIndexSelConnectionStrings()[0]);

			// With events muted, the selections below do not reach onChangeSelConnectionStrings
			// and save a selection a second time; the flag is turned back on at the end of the
			// block.
			enableEvent = false;

			// Entry 0 is selected first so the dropdown has a selection even when the fallback
			// branch runs.
			selConnectionString.selectItemAtIndex(0);

			// For example a saved {"2", s} with two entries gives 2 >= 2, so entry 0 is selected
			// and saved as {"0", its string}. A file holding an empty array gives size 0, and
			// nothing is saved.
			if (modelState.getIndexSelConnectionStrings()[1].isEmpty() || index >= clouds.size()) {
				if (clouds.size() >= 1) {
					modelState.setSelConnectionStrings(new String[]{"0", clouds.get(0).connectionString});
					setConnectionString(clouds.get(0).connectionString, lblConnectionString);
				}
			}else{
				selConnectionString.selectItemAtIndex(index);

				CloudConnection selected = (CloudConnection) selConnectionString.getSelectedItem();

				// The label is filled from the dropdown's object, which is the file entry at the
				// saved index.
				setConnectionString(selected.connectionString, lblConnectionString);
			}
			enableEvent = true;

		} else {
			hasConnectionStrings = false;
		}

	}

	/**
	 * The remote and log buttons stay disabled while no machine name is saved in modelState; the
	 * main save handler calls this again after storing a name.
	 */
	private void activateButtons(){
		boolean allow = !modelState.getMachineName().isEmpty();
		btnRemote.setEnabled(allow);
		btnLogSettings.setEnabled(allow);
	}

	/**
	 * Public static so code outside this instance can set the label; updateLogSpace writes the log
	 * directory size here.
	 */
	@Label(id = "lblLogSpace")
	public static LabelComponent lblLogSpace;

	/**
	 * Also public static; the export handler writes its result text here.
	 */
	@Label(id = "lblWriting")
	public static LabelComponent lblWriting;

	/**
	 * Formats the log size from LoggingService with two decimals in the default locale, for
	 * example 12.346 becomes "12.35 mb".
	 */
	private void updateLogSpace() {
		lblLogSpace.setText(String.format("%.2f mb", LoggingService.Companion.getLogSpace()));
	}

	/**
	 * The logo is scaled to 150 by 36 pixels; a read failure only prints the stack trace and
	 * leaves the label without an image.
	 */
	private void setImages() {
		try {
			lblImageLogo.setImage(readImageAndResize("/img/logo.png", 150, 36));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}



	/**
	 * Copies the saved robot, user and log values into the main fields, hides the IoT checkbox
	 * after setting it, and samples disk space from the first filesystem root.
	 */
	private void getLastState() {

		lblMachineIdInput.setText(modelState.getSerialNumber());

		lblRobotTypeText.setText(modelState.getRobotType());

		inMachineName.setText(modelState.getMachineName());

		inSyncTime.setText(String.valueOf(modelState.getSyncTime()));

		inUser.setText(modelState.getUser());

		inMaxLog.setText(String.valueOf(modelState.getMaxLog()));

		inMaxLogFile.setText(String.valueOf(modelState.getMaxLogFile()));

		chkEnableIot.setSelected(modelState.getChkEnableIot());

		chkEnableIot.setVisible(false);

		try {
			File file = File.listRoots()[0];

			// The byte counts are longs, so both divisions are integer divisions and the result is
			// whole megabytes; for example 5,368,709,120 free bytes become 5120.0. On an exception
			// the static values from the previous reading remain.
			freeSpace = file.getFreeSpace()/1024/1024;

			totalSpace = file.getTotalSpace()/1024/1024;
		} catch (Exception e) {
			e.printStackTrace();
		}

		lblFreeSpace.setText(String.valueOf(freeSpace) +  " mb");

		lblTotalSpace.setText(String.valueOf(totalSpace) + " mb");

	}





	/**
	 * Posts the switch to the AWT event queue, so the panel changes after the caller returns. One
	 * panel is shown when divName matches an id; any other name hides all six.
	 */
	private void showDiv(String divName) {

		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				divMain.setVisible(divName.equals("divMain"));
				divLicense.setVisible(divName.equals("divLicense"));
				divRemote.setVisible(divName.equals("divRemote"));
				divLogConfig.setVisible(divName.equals("divLogConfig"));
				divConsole.setVisible(divName.equals("divConsole"));
				divScheduleFile.setVisible(divName.equals("divScheduleFile"));
			}
		});
	}




	/**
	 * Public static so the static enableThreadsButton and the auto-connect thread can update it;
	 * both test it for null first.
	 */
	@Input(id = "btnStartStopThreads")
	public static InputButton btnStartStopThreads;

	/**
	 * Toggles publishing from the recorded push state. Stopping ends publishing and records off.
	 * Starting is refused when the selected connection string has the wrong format or there is no
	 * internet; otherwise startIOTHUB connects with the saved selection, and then the dropdown's
	 * current entry is assigned to IotService.connString and published, so the dropdown's entry is
	 * the last one set.
	 */
	@Input(id = "btnStartStopThreads")
	private void onChangeBtnStartStopThreads(InputEvent event) {
		if (isPressed(event)) {

			if (modelState.getBtnStartStopThreads()) {

				//stop services

				IotService.getIotService().stopPublishData();

				modelState.setBtnStartStopThreads(false);

				btnStartStopThreads.setText("Start Pushing");

			} else {

				if(iotConnWrongFormat){
					PopupTool.showDialogError("Can't start since connectionstring has wrong format", "");
					return;
				}

				if (IotService.pingInternet()) {

					CloudConnection cloudConnection = (CloudConnection) selConnectionString.getSelectedItem();

					startIOTHUB();

					if (cloudConnection != null) {

						IotService.getIotService();
						IotService.connString = cloudConnection;

						IotService.getIotService().publishData();

						modelState.setBtnStartStopThreads(true);

						btnStartStopThreads.setText("Stop Pushing");

					} else {

						PopupTool.showDialogInformation("No Connectionstring Selected, can't start.", "");

						modelState.setBtnStartStopThreads(false);

						btnStartStopThreads.setText("Start Pushing");
					}
				} else {
					PopupTool.showDialogInformation("No internet connection, can't publish data", "");
				}


			}
		}

	}


	/**
	 * Re-enables the push button in every case and sets its text from the flag: true shows "Start
	 * Pushing", false shows "Stop Pushing". Does nothing when no button is bound.
	 */
	public static void enableThreadsButton(boolean enable) {

		if (btnStartStopThreads == null) {
			return;
		}

		btnStartStopThreads.setEnabled(true);

		if (enable) {

			btnStartStopThreads.setText("Start Pushing");
		} else {

			btnStartStopThreads.setText("Stop Pushing");
		}
	}

	//region ***** Remote stuff region *****

	private boolean connectedToRemoteShare = false;

	@Input(id = "btnRemoteApply")
	private InputButton btnRemoteApply;

	@Label(id = "lblRemoteIncludeMachineName")
	private LabelComponent lblRemoteIncludeMachineName;

	@Label(id = "lblRemoteHeartbeatIncludeMachine")
	private LabelComponent lblRemoteHearbeatIncludeMachineName;


	@Input(id = "btnRemoteReset")
	private InputButton btnRemoteReset;

	@Input(id = "btnRemoteCheckConnection")
	private InputButton btnRemoteCheckConnection;

	@Input(id = "chkRemoteActivateHeartbeat")
	private InputCheckBox chkRemoteActivateHeartbeat;

	@Input(id = "chkRemoteCustomOutputFolder")
	private InputCheckBox chkRemoteCustomOutputFolder;

	@Input(id = "chkRemoteCustomHeartbeatFolder")
	private InputCheckBox chkRemoteCustomHeartbeatFolder;

	@Input(id = "inRemoteSyncTime")
	private InputTextField inRemoteSyncTime;

	@Select(id = "selRemoteFolder")
	private SelectDropDownList selRemoteFolder;

	@Input(id = "inRemoteOutputFolder")
	private InputTextField inRemoteOutputFolder;

	@Input(id = "inRemoteHeartbeatFile")
	private InputTextField inRemoteHeartbeatFile;

	/**
	 * The id string must match the view's element id as written; the change handler below uses the
	 * same string.
	 */
	@Input(id = "inRemoteHeatbeatTime")
	private InputTextField inRemoteHeartbeatTime;

	@Input(id = "chkRemoteSyncActivate")
	private InputCheckBox chkRemoteSyncActivate;

	@Label(id = "lblImageRemoteConnection")
	private LabelComponent lblImageRemoteConnection;

	@Input(id = "inRemotePassword")
	private InputTextField inRemotePassword;

	/**
	 * Resets the remote panel: with remote sync on it refills the folder list and calls
	 * updateRemoteView, then copies model values into the fields and disables Apply, Reset and the
	 * frequency controls. updateRemoteView posts setRemoteShareFolders to the event queue, so that
	 * later task re-enables the frequency controls when connected, overriding the
	 * enableFrequency(false) here.
	 */
	private void setupRemoteGUI() {

		btnRemoteApply.setEnabled(false);

		if (modelState.getRemoteSyncActivate()) {
			setShareFolder();
			updateRemoteView();

		}
		setRemoteModelState();
		btnRemoteReset.setEnabled(false);
		enableFrequency(false);
	}


	/**
	 * Address, user, password and the check-connection button follow the remote sync checkbox.
	 */
	private void enableRemoteSync(boolean enable) {
		inRemoteAddress.setEnabled(enable);
		inRemoteUser.setEnabled(enable);
		inRemotePassword.setEnabled(enable);
		btnRemoteCheckConnection.setEnabled(enable);
	}

	/**
	 * Copies the saved remote values into the fields and into the static remotePassword. The
	 * custom output checkbox is first enabled from the connection flag alone and then again with
	 * the remote sync flag added, so the second call decides its state.
	 */
	private void setRemoteModelState() {
		inRemoteAddress.setText(modelState.getRemoteAddress());
		inRemoteUser.setText(modelState.getRemoteUser());
		chkRemoteSyncActivate.setSelected(modelState.getRemoteSyncActivate());
		inRemoteOutputFolder.setText(modelState.getRemoteOutputFolder());
		inRemoteSyncTime.setText(String.valueOf(modelState.getRemoteSyncTime()));
		inRemoteHeartbeatTime.setText(String.valueOf(modelState.getRemoteHeartbeatTime()));
		inRemoteHeartbeatFile.setText(modelState.getRemoteHeartbeatFile());
		remotePassword = modelState.getRemotePassword();
		chkRemoteActivateHeartbeat.setSelected(modelState.getChkRemoteActivateHeartBeat());
		chkRemoteCustomHeartbeatFolder.setSelected(modelState.getChkRemoteCustomHeartbeatFolder());
		chkRemoteCustomOutputFolder.setSelected(modelState.getChkRemoteCustomOutputFolder());

		//first time
		chkRemoteCustomOutputFolder.setEnabled(connectedToRemoteShare);

		chkRemoteActivateHeartbeat.setEnabled(modelState.getRemoteSyncActivate() && connectedToRemoteShare);
		chkRemoteCustomOutputFolder.setEnabled(modelState.getRemoteSyncActivate() && connectedToRemoteShare);


		enableEvent = false;
		String secretStr = "";
		// The field shows one asterisk per password character, for example "********" for eight
		// characters; enableEvent is off so onChangeInRemotePassword does not take the asterisks
		// as a new password.
		for (int i = 0; i < remotePassword.length(); i++) {
			secretStr += "*";
		}
		inRemotePassword.setText(secretStr);
		enableEvent = true;
		enableRemoteSync(modelState.getRemoteSyncActivate());

	}

	/**
	 * Fills the folder dropdown from shareFolders, but only when RobotInfo says the share is
	 * connected. A saved folder still in the list is reselected on the event queue with events
	 * muted; otherwise the saved folder is cleared in both modelState and RobotInfo and the user
	 * is asked to pick one.
	 */
	private void setShareFolder() {

		if (!RobotInfo.INSTANCE.getConnectedToRemoteShare()) {
			Printer.println("Not connected to remote share");
			return;
		}
		selRemoteFolder.removeAllItems();

		selRemoteFolder.setItems(shareFolders);

		String selected = modelState.getRemoteShareFolder()[1];

		if (shareFolders.size()>0 && shareFolders.contains(selected)){
			// idx is effectively final, as the Runnable that reads it requires.
			int idx = shareFolders.indexOf(selected);
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					enableEvent = false;
					selRemoteFolder.selectItemAtIndex(idx);
					enableEvent = true;
				}
			});
		} else {
			modelState.setRemoteShareFolder(new String[]{"0", ""});
			RobotInfo.INSTANCE.setRemoteShareFolder("");
			PopupTool.showDialogInformation("Connection success!, please select a share folder", "");
		}
	}



	/**
	 * Puts the saved folder, time and heartbeat values back into the fields with events muted.
	 * Address, user and password are left alone, as their handlers have already written them to
	 * modelState.
	 */
	private void resetRemoteModel() {

		enableEvent = false;
		inRemoteOutputFolder.setText(modelState.getRemoteOutputFolder());
		inRemoteSyncTime.setText(String.valueOf(modelState.getRemoteSyncTime()));
		inRemoteHeartbeatTime.setText(String.valueOf(modelState.getRemoteHeartbeatTime()));
		inRemoteHeartbeatFile.setText(modelState.getRemoteHeartbeatFile());
		chkRemoteCustomOutputFolder.setSelected(modelState.getChkRemoteCustomOutputFolder());
		chkRemoteCustomHeartbeatFolder.setSelected(modelState.getChkRemoteCustomHeartbeatFolder());
		chkRemoteActivateHeartbeat.setSelected(modelState.getChkRemoteActivateHeartBeat());
		enableEvent = true;
	}

	private void clearSelRemoteFolder() {
		selRemoteFolder.removeAllItems();
	}

	/**
	 * Shows a green dot for true and a red one for false.
	 */
	private void setImageRemoteConnectionImage(Boolean succes) {
		try {
			if(succes){
				lblImageRemoteConnection.setImage(readImage("/img/greenDot.png"));
			}
			else{
				lblImageRemoteConnection.setImage(readImage("/img/redDot.png"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Validates the remote panel before storing it. Both base folders must exist on the selected
	 * share, and both times must be at least 0.5 minutes; getDouble gives -1 for text it cannot
	 * parse, so such text fails too. With a custom folder option on, the machine-name subfolder is
	 * reused after a Yes or created; a No or a failed creation stops the apply. Only then are the
	 * values written to modelState and RobotInfo.
	 */
	@Input(id = "btnRemoteApply")
	private void onPressedBtnRemoteApply(InputEvent event) {
		if (isPressed(event)) {

			if (modelState.getMachineName().isEmpty()) {
				PopupTool.showDialogInformation("Machine name is not filled!", "");

			}

			boolean outputExist = SyncService.Companion.folderExist(inRemoteAddress.getText(),
					inRemoteUser.getText(),
					remotePassword,
					selRemoteFolder.getSelectedItem().toString(),
					inRemoteOutputFolder.getText());
			boolean outputHeartbeatExist = SyncService.Companion.folderExist(inRemoteAddress.getText(),
					inRemoteUser.getText(),
					remotePassword,
					selRemoteFolder.getSelectedItem().toString(),
					inRemoteHeartbeatFile.getText());
			if (!outputExist) {
				PopupTool.showDialogInformation("Output path for sync: " + inRemoteOutputFolder.getText() + " doesn't exist, make sure the folder exists", "");
				return;
			}
			if (!outputHeartbeatExist) {
				PopupTool.showDialogInformation("Output path for heartbeat: " + inRemoteHeartbeatFile.getText() + " doesn't exist, make sure the folder exists", "");
				return;
			}
			// For example "0.25" is refused and the field reset to 0.5, while "0.5" passes.
			if (getDouble(inRemoteSyncTime) < 0.5) {
				PopupTool.showDialogInformation("Sync to remote time must be minimum 0.5 min", "");
				inRemoteSyncTime.setText("0.5");
				return;
			}
			if (getDouble(inRemoteHeartbeatTime) < 0.5) {
				inRemoteHeartbeatTime.setText("0.5");
				PopupTool.showDialogInformation("Heartbeat sync time must be minimum 0.5 min", "");
				return;
			}
			if (chkRemoteCustomOutputFolder.isSelected()) {

				// A base of "/" gets the name appended directly, any other base gets a slash
				// first: with name Cell1, "/" gives "/Cell1" and "/logs" gives "/logs/Cell1".
				// getSyncPath builds the same path from the saved values.
				String pathWithRobotName = inRemoteOutputFolder.getText().equals("/") ?
						inRemoteOutputFolder.getText() + modelState.getMachineName()
						: inRemoteOutputFolder.getText() + "/" + modelState.getMachineName();

				outputExist = SyncService.Companion.folderExist(inRemoteAddress.getText(),
						inRemoteUser.getText(),
						remotePassword,
						selRemoteFolder.getSelectedItem().toString(),
						pathWithRobotName);

				if (outputExist) {
					int option = PopupTool.showDialogOptionQuestion("Output path for sync: " + pathWithRobotName + " already exist, reuse folder?", "", "Yes", "No");
					// Option 1 is the second button, No.
					if (option == 1) {
						//no pressed
						return;
					}
				} else {
					//user wants output in new folder
					//check if succesfully
					boolean createSuccess = SyncService.Companion.createFolder(inRemoteAddress.getText(),
							inRemoteUser.getText(),
							remotePassword,
							selRemoteFolder.getSelectedItem().toString(),
							pathWithRobotName);

					if (!createSuccess) {
						String path = inRemoteOutputFolder.getText();
						String message = selRemoteFolder.getSelectedItem().toString() + pathWithRobotName;
						PopupTool.showDialogWarning("Create folder failed for path: " + message + ", does folder exist or have necessary authorization?", "");
						return;
					}
				}
			}
			if (chkRemoteCustomHeartbeatFolder.isSelected()) {
				String heartPath = inRemoteHeartbeatFile.getText().equals("/") ?
						inRemoteHeartbeatFile.getText() + modelState.getMachineName() :
						inRemoteHeartbeatFile.getText() + "/" + modelState.getMachineName();

				outputHeartbeatExist = SyncService.Companion.folderExist(inRemoteAddress.getText(),
						inRemoteUser.getText(),
						remotePassword,
						selRemoteFolder.getSelectedItem().toString(),
						heartPath);

				if (outputHeartbeatExist) {
					int option = PopupTool.showDialogOptionQuestion("Output path for heartbeat: " + heartPath + " already exist, reuse folder?", "", "Yes", "No");
					if (option == 1) {
						//no pressed
						return;
					}
				} else {
					//user wants heartbeat in new folder
					//check if succesfully

					boolean createSuccess = SyncService.Companion.createFolder(inRemoteAddress.getText(),
							inRemoteUser.getText(),
							remotePassword,
							selRemoteFolder.getSelectedItem().toString(),
							heartPath);

					if (!createSuccess) {
						String path = inRemoteOutputFolder.getText();
						String message = selRemoteFolder.getSelectedItem().toString() + heartPath;
						PopupTool.showDialogWarning("Create folder failed for path: " + message + ", does folder exist or have necessary authorization?", "");
						return;
					}
				}
			}
			// setRemoteSyncInfo reads from modelState, so the model must be written first.
			setRemoteSyncModel();
			setRemoteSyncInfo();
			btnRemoteApply.setEnabled(false);
			btnRemoteReset.setEnabled(false);
			PopupTool.showDialogInformation("Remember to save installation settings -> Load/Save.", "");
		}

	}

	/**
	 * Same rule as the apply handler, applied to saved values: with the custom heartbeat option
	 * off the saved folder is used as is, otherwise the machine name is appended as a subfolder,
	 * for example "/hb" and Cell1 give "/hb/Cell1".
	 */
	private String getHeartbeatPath() {
		String heartbeatPath;
		if (modelState.getChkRemoteCustomHeartbeatFolder()) {
			heartbeatPath = modelState.getRemoteHeartbeatFile().equals("/") ?
					modelState.getRemoteHeartbeatFile() + modelState.getMachineName()
					: modelState.getRemoteHeartbeatFile() + "/" + modelState.getMachineName();
		} else {
			heartbeatPath = modelState.getRemoteHeartbeatFile();
		}
		return heartbeatPath;
	}
	
	/**
	 * Output-folder counterpart of getHeartbeatPath; with the custom option off the saved folder
	 * is returned unchanged.
	 */
	private String getSyncPath() {
		String syncPath;
		if (modelState.getChkRemoteCustomOutputFolder()) {
			syncPath = modelState.getRemoteOutputFolder().equals("/") ?
					modelState.getRemoteOutputFolder() + modelState.getMachineName()
					: modelState.getRemoteOutputFolder() + "/" + modelState.getMachineName();
		}else{
			syncPath = modelState.getRemoteOutputFolder();
		}
		return syncPath;
	}
	

	/**
	 * The share folder is stored as its dropdown index and name, the pair that setShareFolder and
	 * setRemoteSyncInfo read back; the password comes from the static remotePassword, not from the
	 * masked field.
	 */
	private void setRemoteSyncModel() {
		modelState.setRemoteAddress(inRemoteAddress.getText());
		modelState.setChkRemoteCustomOutputFolder(chkRemoteCustomOutputFolder.isSelected());
		modelState.setChkRemoteCustomHeartbeatFolder(chkRemoteCustomHeartbeatFolder.isSelected());
		modelState.setRemoteUser(inRemoteUser.getText());
		modelState.setRemotePassword(remotePassword);
		modelState.setRemoteShareFolder(new String[]{String.valueOf(selRemoteFolder.getSelectedIndex()), selRemoteFolder.getSelectedItem().toString()});
		modelState.setRemoteOutputFolder(inRemoteOutputFolder.getText());
		modelState.setRemoteSyncTime(getDouble(inRemoteSyncTime));
		modelState.setRemoteHeartbeatTime(getDouble(inRemoteHeartbeatTime));
		modelState.setRemoteHeartbeatFolder(inRemoteHeartbeatFile.getText());
		modelState.setChkRemoteActivateHeartBeat(chkRemoteActivateHeartbeat.isSelected());
	}

	/**
	 * Puts the saved values back into the fields; Apply is disabled as the fields now match the
	 * model.
	 */
	@Input(id = "btnRemoteReset")
	private void onPressedBtnRemoteReset(InputEvent event) {
		if (isPressed(event)) {
			resetRemoteModel();
			btnRemoteApply.setEnabled(false);
		}
	}


	/**
	 * The connection check runs on a new thread so the handler returns at once; the button stays
	 * disabled until the task queued by updateRemoteView enables it again.
	 */
	@Input(id = "btnRemoteCheckConnection")
	private void onPressedBtnRemoteCheckConnection(InputEvent event) {
		if (isPressed(event)) {
			btnRemoteCheckConnection.setEnabled(false);
			new Thread(new Runnable() {

				@Override
				public void run() {
					checkRemoteConnection();
				}
			}).start();
		}
	}

	/**
	 * Ticking heartbeat enables or disables the heartbeat fields at once; like the other remote
	 * handlers it also enables Apply and Reset.
	 */
	@Input(id = "chkRemoteActivateHeartbeat")
	private void onChangeChkRemoteActivateHeartBeat(InputEvent event) {
		if (isChanged(event) && enableEvent) {
			enableHeartBeat();
			btnRemoteApply.setEnabled(true);
			btnRemoteReset.setEnabled(true);
		}
	}

	@Input(id = "chkRemoteCustomOutputFolder")
	private void onChangeChkRemoteCustomOutputFolder(InputEvent event) {
		if (isChanged(event) && enableEvent) {
			btnRemoteApply.setEnabled(true);
			btnRemoteReset.setEnabled(true);
		}
	}

	@Input(id = "chkRemoteCustomHeartbeatFolder")
	private void onChangeChkRemoteCustomHeartbeatFolder(InputEvent event) {
		if (isChanged(event) && enableEvent) {
			btnRemoteApply.setEnabled(true);
			btnRemoteReset.setEnabled(true);
		}
	}

	/**
	 * Runs on the worker thread from the check-connection handler. The order matters:
	 * ConnectToRemoteShare sets the RobotInfo flag that setShareFolder tests, and updateRemoteView
	 * then refreshes the enabled state from the new folder list.
	 */
	private void checkRemoteConnection() {
		Printer.println("Connecting to remote share...");
		ConnectToRemoteShare();
		setShareFolder();
		updateRemoteView();
	}

	/**
	 * Uses the address and user currently typed and the static password, replacing shareFolders
	 * with the result; an empty result marks the share as disconnected.
	 */
	private void ConnectToRemoteShare() {

		shareFolders = SmartLoggerDaemonService.getSmartLoggerDaemonService().getClient().connectNetwork(inRemoteAddress.getText(), inRemoteUser.getText(), remotePassword);

		if (shareFolders.size() == 0) {
			Printer.println("No share folders found");
			RobotInfo.INSTANCE.setConnectedToRemoteShare(false);
		} else {
			Printer.println("Connection established");
			RobotInfo.INSTANCE.setConnectedToRemoteShare(true);
		}
	}



	/**
	 * Uses the saved modelState values rather than the fields, since it runs from the
	 * constructor's auto-connect thread where no view may be open.
	 */
	private void autoConnect() {
		shareFolders = SmartLoggerDaemonService.getSmartLoggerDaemonService().getClient().connectNetwork(modelState.getRemoteAddress(), modelState.getRemoteUser(), modelState.getRemotePassword());
	}

	/**
	 * Masks the saved password into the field with events muted, then queues a task that
	 * re-enables the check button and recomputes the remote controls from shareFolders.
	 */
	public void updateRemoteView() {
		remotePassword = modelState.getRemotePassword();
		enableEvent = false;
		String secretStr = "";
		for (int i = 0; i < remotePassword.length(); i++) {
			secretStr += "*";
		}
		inRemotePassword.setText(secretStr);
		enableEvent = true;
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				btnRemoteCheckConnection.setEnabled(true);
				setRemoteShareFolders();
			}
		});


	}

	/**
	 * Everything here follows from whether the last connect returned any folders: the dot image,
	 * RobotInfo's flag, the folder and time controls, the heartbeat controls and the custom output
	 * checkbox. The check button ends disabled when no folders came back.
	 */
	private void setRemoteShareFolders() {
		connectedToRemoteShare = shareFolders.size() > 0;

		setImageRemoteConnectionImage(connectedToRemoteShare);

		RobotInfo.INSTANCE.setConnectedToRemoteShare(connectedToRemoteShare);

		enableFrequency(connectedToRemoteShare);
		enableHeartBeat();
		chkRemoteCustomOutputFolder.setEnabled(connectedToRemoteShare);
		btnRemoteCheckConnection.setEnabled(connectedToRemoteShare);
		chkRemoteActivateHeartbeat.setEnabled(modelState.getRemoteSyncActivate() && connectedToRemoteShare);
	}

	private void enableFrequency(boolean enable) {
		selRemoteFolder.setEnabled(enable);
		inRemoteSyncTime.setEnabled(enable);
		inRemoteOutputFolder.setEnabled(enable);
	}

	/**
	 * The heartbeat time, folder and custom-folder controls are enabled only when heartbeat is
	 * ticked and the share is connected.
	 */
	private void enableHeartBeat() {
		boolean isConnectedAndChecked = chkRemoteActivateHeartbeat.isSelected() && connectedToRemoteShare;
		inRemoteHeartbeatTime.setEnabled(isConnectedAndChecked);
		inRemoteHeartbeatFile.setEnabled(isConnectedAndChecked);
		chkRemoteCustomHeartbeatFolder.setEnabled(isConnectedAndChecked);
	}




	/**
	 * This handler and the folder handlers below only enable Apply and Reset; the values reach
	 * modelState when Apply succeeds.
	 */
	@Input(id = "inRemoteSyncTime")
	private void onChangeInRemoteSyncTime(InputEvent event) {
		if (isChanged(event) && enableEvent) {
			btnRemoteApply.setEnabled(true);
			btnRemoteReset.setEnabled(true);

		}
	}

	@Select(id = "selRemoteFolder")
	private void onSelectSelRemoteFolder(SelectEvent event) {
		if (isSelected(event) && enableEvent) {
			btnRemoteApply.setEnabled(true);
			btnRemoteReset.setEnabled(true);
		}
	}

	@Input(id = "inRemoteOutputFolder")
	private void onChangeInRemoteOutputFolder(InputEvent event) {
		if (isChanged(event) && enableEvent) {
			btnRemoteApply.setEnabled(true);
			btnRemoteReset.setEnabled(true);
		}
	}

	@Input(id = "inRemoteHeartbeatFile")
	private void onChangeRemoteHeartbeatFile(InputEvent event) {
		if (isChanged(event) && enableEvent) {
			btnRemoteApply.setEnabled(true);
			btnRemoteReset.setEnabled(true);
		}
	}

	/**
	 * Unlike the other remote field handlers this one does not test enableEvent.
	 */
	@Input(id = "inRemoteHeatbeatTime")
	private void onChangeInRemoteHeartbeatTime(InputEvent event) {
		if (isChanged(event)) {
			btnRemoteApply.setEnabled(true);
			btnRemoteReset.setEnabled(true);
		}
	}

	/**
	 * Writes the remote sync flag to modelState at once, without Apply. Unticking also shows the
	 * red dot and disables the folder and time controls.
	 */
	@Input(id = "chkRemoteSyncActivate")
	private void onChangeChkRemoteSyncActivate(InputEvent event) {
		if (isChanged(event)) {
			modelState.setRemoteSyncActivate(chkRemoteSyncActivate.isSelected());
			enableRemoteSync(chkRemoteSyncActivate.isSelected());
			if (!chkRemoteSyncActivate.isSelected()) {
				setImageRemoteConnectionImage(false);
				enableFrequency(false);
			}
		}
	}


	/**
	 * Plain text of the remote password, shared by all instances; the password field is refilled
	 * with asterisks, so the connection and model code read this value instead.
	 */
	private static String remotePassword = "";

	/**
	 * Takes the typed text as the new password, stores it in modelState at once, and replaces the
	 * field's text with one asterisk per character.
	 */
	@Input(id = "inRemotePassword")
	private void onChangeInRemotePassword(InputEvent event) {
		if (isChanged(event) && enableEvent) {
			remotePassword = inRemotePassword.getText();
			String secretStr = "";
			for (int i = 0; i < remotePassword.length(); i++) {
				secretStr += "*";
			}
			inRemotePassword.setText(secretStr);
			modelState.setRemotePassword(remotePassword);
		}
	}

	@Input(id = "inRemoteUser")
	private InputTextField inRemoteUser;

	/**
	 * Writes the user to modelState on each edit; Apply writes the field again.
	 */
	@Input(id = "inRemoteUser")
	private void onChangeInRemoteUser(InputEvent event) {
		if (isChanged(event) && enableEvent) {
			modelState.setRemoteUser(inRemoteUser.getText());
		}
	}

	@Input(id = "inRemoteAddress")
	private InputTextField inRemoteAddress;


	/**
	 * Writes the address to modelState on each edit; Apply writes the field again.
	 */
	@Input(id = "inRemoteAddress")
	private void onChangeInRemoteAddress(InputEvent event) {
		if (isChanged(event) && enableEvent) {
			modelState.setRemoteAddress(inRemoteAddress.getText());
		}
	}

	//endregion


	@Input(id = "btnRemote")
	private InputButton btnRemote;



	/**
	 * Shows the remote panel with labels naming the machine-name subfolder used when the custom
	 * folder options are on, and refreshes the heartbeat controls.
	 */
	@Input(id = "btnRemote")
	private void onPressedBtnRemote(InputEvent event) {
		if (isPressed(event)) {
			showDiv("divRemote");
			lblRemoteIncludeMachineName.setText("In folder: " + modelState.getMachineName());
			lblRemoteHearbeatIncludeMachineName.setText("In folder: " + modelState.getMachineName());
			enableHeartBeat();
		}
	}


	@Input(id = "btnRemoteBack")
	private InputButton btnRemoteBack;




	@Input(id = "btnRemoteBack")
	private void onPressedBtnRemoteBack(InputEvent event) {
		if (isPressed(event)) {
			showDiv("divMain");
		}
	}

	@Input(id = "btnBack")
	private InputButton btnBack;




	@Input(id = "btnBack")
	private void onPressedBtnBack(InputEvent event) {
		if (isPressed(event)) {
			showDiv("divMain");
		}
	}



	//region ***** license stuff region *****

	@Label(id = "lblRobotKeyText")
	private LabelComponent lblRobotKeyText;

	@Label(id = "lblRobotKey")
	private LabelComponent lblRobotKey;


	@Input(id = "btnLicense")
	private InputButton btnLicense;

	@Input(id = "inLicense1")
	private InputTextField inLicense1;

	@Input(id = "inLicense2")
	private InputTextField inLicense2;

	@Input(id = "inLicense3")
	private InputTextField inLicense3;

	@Input(id = "inLicense4")
	private InputTextField inLicense4;

	@Input(id = "btnActivateLicense")
	private InputButton btnActivateLicense;


	/**
	 * Upper-cases text of up to six characters; longer text is cut to its first six, for example
	 * "abcdefg" becomes "abcdef". The second and third fields follow the same rule; the fourth is
	 * upper-cased without a length cap.
	 */
	@Input(id = "inLicense1")
	private void onChangeInLicense1(InputEvent event) {
		if (isChanged(event)) {
			if (inLicense1.getText().length() <= 6) {
				inLicense1.setText(inLicense1.getText().toUpperCase());
			}else{
				inLicense1.setText(inLicense1.getText().substring(0,6));
			}

		}
	}

	@Input(id = "inLicense2")
	private void onChangeInLicense2(InputEvent event) {
		if (isChanged(event)) {
			if (inLicense2.getText().length() <= 6) {
				inLicense2.setText(inLicense2.getText().toUpperCase());
			}else{
				inLicense2.setText(inLicense2.getText().substring(0,6));
			}
		}
	}

	@Input(id = "inLicense3")
	private void onChangeInLicense3(InputEvent event) {
		if (isChanged(event)) {
			if (inLicense3.getText().length() <= 6) {
				inLicense3.setText(inLicense3.getText().toUpperCase());
			}else{
				inLicense3.setText(inLicense3.getText().substring(0,6));
			}
		}
	}

	@Input(id = "inLicense4")
	private void onChangeInLicense4(InputEvent event) {
		if (isChanged(event)) {
			inLicense4.setText(inLicense4.getText().toUpperCase());
		}
	}

	@Input(id = "btnLicense")
	private void onPressedBtnLicense(InputEvent event) {
		if (isPressed(event)) {
			showDiv("divLicense");
		}
	}


	/**
	 * Joins the four fields and activates the upper-cased key, so four six-character groups give a
	 * 24-character key. Any empty field stops it with a popup. On success the fields show upper
	 * case and the version label is refreshed; a failed activation changes nothing here.
	 */
	@Input(id = "btnActivateLicense")
	private void onPressedBtnActivateLicense(InputEvent event) {
		if(isPressed(event)){
			String license1 = inLicense1.getText();
			String license2 = inLicense2.getText();
			String license3 = inLicense3.getText();
			String license4 = inLicense4.getText();

			if(license1.isEmpty() || license2.isEmpty() || license3.isEmpty() || license4.isEmpty()){
				PopupTool.showDialogInformation("All fields must be filled","");
				return;
			}

			String fullLicense = license1+license2+license3+license4;

			boolean activateSuccess = LicenseService.INSTANCE.activateLicense(fullLicense.toUpperCase());

			if (activateSuccess) {
				inLicense1.setText(license1.toUpperCase());
				inLicense2.setText(license2.toUpperCase());
				inLicense3.setText(license3.toUpperCase());
				inLicense4.setText(license4.toUpperCase());
				updateVersionText();
			}
		}
	}




	//endregion

	@Input(id = "chkDebug")
	private InputCheckBox chkDebug;

	/**
	 * Shows or hides the console button and stores the flag; unticking also stops ConsoleTool's
	 * listing.
	 */
	@Input(id = "chkDebug")
	private void onChangeChkDebug(InputEvent event) {
		if (isChanged(event) && enableEvent) {

			Printer.println("Enable Console:" + chkDebug.isSelected());

			btnConsole.setVisible(chkDebug.isSelected());

			modelState.setChkDebug(chkDebug.isSelected());

			if (!chkDebug.isSelected()){
				ConsoleTool.getTool().stopListing();

			}

		}
	}


	@Input(id = "btnIOTHubClear")
	private InputButton btnIOTHubClear;

	/**
	 * Removes every connection string after confirmation, where result 1 is Cancel. The dropdown
	 * is emptied, the saved selection reset to {"0", ""} and the cloud file deleted, so
	 * updateConnectionStrings then finds no file. Publishing is stopped and the push state and
	 * label are reset.
	 */
	@Input(id = "btnIOTHubClear")
	private void onPressedBtnIOTHubClear(InputEvent event) {
		if (isPressed(event)) {
			int res = PopupTool.showDialogOptionWarning("Are you sure?, this will remove all connectionstrings and stop publishing data", "", "Yes", "Cancel");
			if (res == 1) {
				return;
			}
			selConnectionString.removeAllItems();
			modelState.setSelConnectionStrings(new String[]{"0", ""});
			selConnectionString.removeAllItems();
			deleteCloudFile();
			updateConnectionStrings();
			iothubConnected = false;

			IotService.getIotService().stopPublishData();
			modelState.setBtnStartStopThreads(false);
			btnStartStopThreads.setText("Start Pushing");

			lblConnectionString.setText("<html><br><br><br></html>");
		}

	}

	@Input(id = "chkAutoIOTHub")
	private InputCheckBox chkAutoIOTHub;

	/**
	 * Only the saved flag changes; the auto-connect thread is started by the constructor's
	 * one-time start-up, which is where this value is read.
	 */
	@Input(id = "chkAutoIOTHub")
	private void onChangeChkAutoIOTHub(InputEvent event) {
		if (isChanged(event) && enableEvent) {
			modelState.setChkAutoIOTHub(chkAutoIOTHub.isSelected());
			Printer.println("Autoconnect IOTHub on: " + modelState.getChkAutoIOTHub());
		}
	}


	@Input(id = "btnImportConnectionString")
	private InputButton btnImportConnectionString;

	/**
	 * DriveTypeInfo.browseImportFile runs first, then the dropdown is rebuilt from the cloud file.
	 */
	@Input(id = "btnImportConnectionString")
	private void onPressedBtnImportConnectionString(InputEvent event) {
		if (isPressed(event)) {
			DriveTypeInfo.browseImportFile();
			updateConnectionStrings();
		}
	}


	@Input(id = "inMaxLog")
	private InputTextField inMaxLog;

	@Input(id = "inMaxLogFile")
	private InputTextField inMaxLogFile;

	@Input(id = "btnLogBack")
	private InputButton btnLogBack;

	@Input(id = "inScheduleHours")
	private InputTextField inScheduleHours;

	@Input(id = "inScheduleMinutes")
	private InputTextField inScheduleMinutes;

	@Input(id = "btnScheduleFile")
	private InputButton btnScheduleFile;

	@Input(id = "btnAddScheduleTime")
	private InputButton btnAddScheduleTime;

	@Input(id = "btnRemoveScheduleTime1")
	private InputButton btnRemoveScheduleTime1;

	@Input(id = "btnRemoveScheduleTime2")
	private InputButton btnRemoveScheduleTime2;

	@Input(id = "btnRemoveScheduleTime3")
	private InputButton btnRemoveScheduleTime3;

	@Input(id = "btnRemoveScheduleTime4")
	private InputButton btnRemoveScheduleTime4;

	@Input(id = "btnRemoveScheduleTime5")
	private InputButton btnRemoveScheduleTime5;

	@Input(id = "btnRemoveScheduleTime6")
	private InputButton btnRemoveScheduleTime6;

	@Input(id = "btnRemoveScheduleTime7")
	private InputButton btnRemoveScheduleTime7;

	@Input(id = "btnRemoveScheduleTime8")
	private InputButton btnRemoveScheduleTime8;

	@Input(id = "btnRemoveScheduleTime9")
	private InputButton btnRemoveScheduleTime9;

	@Input(id = "btnRemoveScheduleTime10")
	private InputButton btnRemoveScheduleTime10;

	@Label(id = "lblScheduleTime1")
	private LabelComponent lblScheduleTime1;

	@Label(id = "lblScheduleTime2")
	private LabelComponent lblScheduleTime2;

	@Label(id = "lblScheduleTime3")
	private LabelComponent lblScheduleTime3;

	@Label(id = "lblScheduleTime4")
	private LabelComponent lblScheduleTime4;

	@Label(id = "lblScheduleTime5")
	private LabelComponent lblScheduleTime5;

	@Label(id = "lblScheduleTime6")
	private LabelComponent lblScheduleTime6;

	@Label(id = "lblScheduleTime7")
	private LabelComponent lblScheduleTime7;

	@Label(id = "lblScheduleTime8")
	private LabelComponent lblScheduleTime8;

	@Label(id = "lblScheduleTime9")
	private LabelComponent lblScheduleTime9;

	@Label(id = "lblScheduleTime10")
	private LabelComponent lblScheduleTime10;

	@Input(id = "btnLogSettings")
	private InputButton btnLogSettings;

	/**
	 * The log size is sampled each time the log panel opens.
	 */
	@Input(id = "btnLogSettings")
	private void onPressedBtnLogSettings(InputEvent event) {
		if (isPressed(event)) {
			updateLogSpace();
			showDiv("divLogConfig");
		}
	}

	@Input(id = "btnLogBack")
	private void onPressedBtnLogBack(InputEvent event) {
		if (isPressed(event)) {
			showDiv("divMain");
		}
	}


	/**
	 * Adds one schedule time from the hour and minute fields. Ten entries is the limit because the
	 * schedule panel has ten label and remove slots. Values are zero-padded, so hour 7 and minute
	 * 5 become "07:05", and a time already in the list is refused. The list is then copied into
	 * modelState and the panel redrawn.
	 */
	@Input(id = "btnAddScheduleTime")
	private void onPressedBtnAddScheduleTime(InputEvent event) {
		if (isPressed(event)) {

			if(scheduleTimes.size() == 10){
				PopupTool.showDialogInformation("Max 10 entries","");
				return;
			}

			// Empty or non-numeric text reads as -1, which the range check below refuses.
			Integer hour = inScheduleHours.getText().matches("\\d{1,2}") ? Integer.parseInt(inScheduleHours.getText()) : -1;
			Integer minutes = inScheduleMinutes.getText().matches("\\d{1,2}") ? Integer.parseInt(inScheduleMinutes.getText()) : -1;

			// Accepts hours 0 to 23 and minutes 0 to 59.
			if(hour>23 || hour<0 || minutes>59 || minutes < 0){
				PopupTool.showDialogInformation("Invalid time, hour must be 00 - 23, minutes: 00 - 59","");
				return;
			}

			String appendHoursZero = (hour < 10) ? "0" : "";
			String appendMinutesZero = (minutes < 10) ? "0" : "";

			String timetxt = appendHoursZero + hour +":"+appendMinutesZero+ minutes;


			if (timeExists(timetxt)) {
				PopupTool.showDialogInformation("Time already exists, try another one", "");
				return;
			}

			scheduleTimes.add(timetxt);
			saveScheduleTime();
			showSchedule();

		}
	}

	//convert and save shedule times to modelstate
	private void saveScheduleTime(){
		// toArray fills the presized array, which modelState then stores.
		String[] scheduleArr = new String[scheduleTimes.size()];
		scheduleArr = scheduleTimes.toArray(scheduleArr);
		modelState.setTimeSchedule(scheduleArr);
	}

	//check if schedule time exists
	public static boolean timeExists(String value) {
		for(String time:scheduleTimes) {
			if (time.equals(value)){
				return true;
			}
		}
		return false;
	}


	@Input(id = "btnScheduleFileBack")
	private void onPressedBtnScheduleFileBack(InputEvent event) {
		if (isPressed(event)) {
			showDiv("divMain");
		}
	}

	@Input(id = "btnScheduleFile")
	private void onPressedBtnScheduleFile(InputEvent event) {
		if (isPressed(event)) {
			showSchedule();
			showDiv("divScheduleFile");
		}
	}


	/**
	 * Remove button N deletes index N - 1; later entries move up one place, the list is saved, and
	 * showSchedule redraws so the buttons line up with the shifted list.
	 */
	@Input(id = "btnRemoveScheduleTime1")
	private void onPressedBtnRemoveScheduleTime1(InputEvent event) {
		if (isPressed(event)) {

			scheduleTimes.remove(0);

			saveScheduleTime();

			showSchedule();
		}
	}
	@Input(id = "btnRemoveScheduleTime2")
	private void onPressedBtnRemoveScheduleTime2(InputEvent event) {
		if (isPressed(event)) {
			scheduleTimes.remove(1);

			saveScheduleTime();

			showSchedule();
		}
	}
	@Input(id = "btnRemoveScheduleTime3")
	private void onPressedBtnRemoveScheduleTime3(InputEvent event) {
		if (isPressed(event)) {
			scheduleTimes.remove(2);

			saveScheduleTime();

			showSchedule();
		}
	}
	@Input(id = "btnRemoveScheduleTime4")
	private void onPressedBtnRemoveScheduleTime4(InputEvent event) {
		if (isPressed(event)) {
			scheduleTimes.remove(3);

			saveScheduleTime();

			showSchedule();
		}
	}
	@Input(id = "btnRemoveScheduleTime5")
	private void onPressedBtnRemoveScheduleTime5(InputEvent event) {
		if (isPressed(event)) {
			scheduleTimes.remove(4);

			saveScheduleTime();

			showSchedule();
		}
	}
	@Input(id = "btnRemoveScheduleTime6")
	private void onPressedBtnRemoveScheduleTime6(InputEvent event) {
		if (isPressed(event)) {
			scheduleTimes.remove(5);

			saveScheduleTime();

			showSchedule();
		}
	}
	@Input(id = "btnRemoveScheduleTime7")
	private void onPressedBtnRemoveScheduleTime7(InputEvent event) {
		if (isPressed(event)) {
			scheduleTimes.remove(6);

			saveScheduleTime();

			showSchedule();
		}
	}
	@Input(id = "btnRemoveScheduleTime8")
	private void onPressedBtnRemoveScheduleTime8(InputEvent event) {
		if (isPressed(event)) {
			scheduleTimes.remove(7);

			saveScheduleTime();

			showSchedule();
		}
	}
	@Input(id = "btnRemoveScheduleTime9")
	private void onPressedBtnRemoveScheduleTime9(InputEvent event) {
		if (isPressed(event)) {
			scheduleTimes.remove(8);

			saveScheduleTime();

			showSchedule();
		}
	}
	@Input(id = "btnRemoveScheduleTime10")
	private void onPressedBtnRemoveScheduleTime10(InputEvent event) {
		if (isPressed(event)) {
			// The tenth button is made visible only by showSchedule10, which needs ten entries.
			scheduleTimes.remove(9);

			saveScheduleTime();

			showSchedule();
		}
	}


	/**
	 * Blanks all ten labels and hides all ten remove buttons; showSchedule calls it before
	 * filling.
	 */
	private void hideAllSchedule(){
		lblScheduleTime1.setText("");
		lblScheduleTime2.setText("");
		lblScheduleTime3.setText("");
		lblScheduleTime4.setText("");
		lblScheduleTime5.setText("");
		lblScheduleTime6.setText("");
		lblScheduleTime7.setText("");
		lblScheduleTime8.setText("");
		lblScheduleTime9.setText("");
		lblScheduleTime10.setText("");

		btnRemoveScheduleTime1.setVisible(false);
		btnRemoveScheduleTime2.setVisible(false);
		btnRemoveScheduleTime3.setVisible(false);
		btnRemoveScheduleTime4.setVisible(false);
		btnRemoveScheduleTime5.setVisible(false);
		btnRemoveScheduleTime6.setVisible(false);
		btnRemoveScheduleTime7.setVisible(false);
		btnRemoveScheduleTime8.setVisible(false);
		btnRemoveScheduleTime9.setVisible(false);
		btnRemoveScheduleTime10.setVisible(false);
	}
	/**
	 * Each showScheduleN calls the one below it, so showScheduleN fills slots 1 to N from indexes
	 * 0 to N - 1.
	 */
	private void showSchedule1(){
		lblScheduleTime1.setText(scheduleTimes.get(0));
		btnRemoveScheduleTime1.setVisible(true);
	}
	private void showSchedule2(){
		showSchedule1();
		lblScheduleTime2.setText(scheduleTimes.get(1));
		btnRemoveScheduleTime2.setVisible(true);
	}
	private void showSchedule3(){
		showSchedule2();
		lblScheduleTime3.setText(scheduleTimes.get(2));
		btnRemoveScheduleTime3.setVisible(true);
	}
	private void showSchedule4(){
		showSchedule3();
		lblScheduleTime4.setText(scheduleTimes.get(3));
		btnRemoveScheduleTime4.setVisible(true);
	}
	private void showSchedule5(){
		showSchedule4();
		lblScheduleTime5.setText(scheduleTimes.get(4));
		btnRemoveScheduleTime5.setVisible(true);
	}
	private void showSchedule6(){
		showSchedule5();
		lblScheduleTime6.setText(scheduleTimes.get(5));
		btnRemoveScheduleTime6.setVisible(true);
	}
	private void showSchedule7(){
		showSchedule6();
		lblScheduleTime7.setText(scheduleTimes.get(6));
		btnRemoveScheduleTime7.setVisible(true);
	}
	private void showSchedule8(){
		showSchedule7();
		lblScheduleTime8.setText(scheduleTimes.get(7));
		btnRemoveScheduleTime8.setVisible(true);
	}
	private void showSchedule9(){
		showSchedule8();
		lblScheduleTime9.setText(scheduleTimes.get(8));
		btnRemoveScheduleTime9.setVisible(true);
	}
	private void showSchedule10(){
		showSchedule9();
		lblScheduleTime10.setText(scheduleTimes.get(9));
		btnRemoveScheduleTime10.setVisible(true);
	}

	//show schedule on screen
	private void showSchedule(){
		hideAllSchedule();
		switch (scheduleTimes.size()){
			case 1:
				showSchedule1();
				break;
			case 2:
				showSchedule2();
				break;
			case 3:
				showSchedule3();
				break;
			case 4:
				showSchedule4();
				break;
			case 5:
				showSchedule5();
				break;
			case 6:
				showSchedule6();
				break;
			case 7:
				showSchedule7();
				break;
			case 8:
				showSchedule8();
				break;
			case 9:
				showSchedule9();
				break;
			case 10:
				showSchedule10();
				break;
			default:
				Printer.println("No case");
		}
	}




	@Translatable
	@Label(id = "lblMaxLogText")
	private LabelComponent lblMaxLogText;

	@Label(id = "lblTotalSpace")
	private LabelComponent lblTotalSpace;

	@Label(id = "lblFreeSpace")
	private LabelComponent lblFreeSpace;


	@Label(id = "lblImageLogo")
	private LabelComponent lblImageLogo;

	@Translatable
	@Label(id = "lblTotalSpaceText")
	private LabelComponent lblTotalSpaceText;

	@Translatable
	@Label(id = "lblFreeSpaceText")
	private LabelComponent lblFreeSpaceText;

	@Translatable
	@Label(id = "lblLogSpaceText")
	private LabelComponent lblLogSpaceText;

	@Translatable
	@Label(id = "lblMaxLogFileText")
	private LabelComponent lblMaxLogFileText;

	@Translatable
	@Label(id = "lblSyncTimeText")
	private LabelComponent lblSyncTimeText;

	@Input(id = "btnAdvancedReset")
	private InputButton btnAdvancedReset;

	@Input(id = "chkEnableIot")
	private InputCheckBox chkEnableIot;

	/**
	 * The IoT checkbox is hidden by getLastState, but its handler still stores the flag.
	 */
	@Input(id = "chkEnableIot")
	private void onChangeChkEnableIot(InputEvent event) {
		if (isChanged(event)) {
			modelState.setChkEnableIot(chkEnableIot.isSelected());
		}
	}


	/**
	 * The field name and the id string differ; the id must match the view element and the
	 * handler's annotation.
	 */
	@Select(id = "selConnectionStrings")
	private SelectDropDownList selConnectionString;

	/**
	 * Stores the picked entry as {index, string} right away. If IotService.connString equals the
	 * picked string it stops there; otherwise it shows the new device details. Publishing is not
	 * restarted, so the new string takes effect only after the push is stopped and started again.
	 */
	@Select(id = "selConnectionStrings")
	private void onChangeSelConnectionStrings(SelectEvent event) {
		if (isSelected(event) && enableEvent) {

			CloudConnection selected = (CloudConnection) selConnectionString.getSelectedItem();

			modelState.setSelConnectionStrings(new String[]{selConnectionString.getSelectedIndex() + "", selected.connectionString});


			IotService.getIotService();

			if(IotService.connString!=null){
				IotService.getIotService();
				if (IotService.connString.equals(selected.connectionString)) {

					return;
				}
			}

			setConnectionString(selected.connectionString,lblConnectionString);

			Printer.println("Changing connection_string to: " + selected.name);
			Printer.println("Please restart to take effect");
		}
	}

	/**
	 * Pulls the hub address, device id and key out of a connection string by splitting on '='. For
	 * "HostName=h;DeviceId=d;SharedAccessKey=k=" the pieces are "HostName", "h;DeviceId",
	 * "d;SharedAccessKey" and "k", giving hub "h", device "d" and key "k" with one '=' put back.
	 * Text with fewer than three pieces throws inside the try, shows the format error and sets
	 * iotConnWrongFormat, which blocks starting the push.
	 */
	private void setConnectionString(String connectionString, LabelComponent label){

		String[] splitted = connectionString.split("=");

		try
		{
			String hubAddress = splitted[1].split(";")[0];

			String deviceId = splitted[2].split(";")[0];

			String sharedAccessKey = splitted[splitted.length-1]+"=";

			String infoString = String.format(
					"<html>DeviceId: %s<br>HubAddress: %s<br>SharedAccessKey: %s</html>",
					deviceId,hubAddress,sharedAccessKey
			);

			label.setText(infoString);
			iotConnWrongFormat=false;
		}catch (Exception e){

			String infoString =String.format("<html><br>%s<br><br></html>","Connectionstring has wrong format!");

			label.setText(infoString);

			iotConnWrongFormat = true;
		}

	}

	@Input(id = "inSyncTime")
	private InputTextField inSyncTime;

	/**
	 * Enables Save when the text differs from the saved value; unparsable text reads as -1 and so
	 * also enables it, and checkSyncTime rejects it on save.
	 */
	@Input(id = "inSyncTime")
	private void onChangeInSyncTime(InputEvent event) {
		if (isChanged(event)) {
			if (!inSyncTime.getText().isEmpty() && getDouble(inSyncTime) != modelState.getSyncTime()) {
				btnSave.setEnabled(true);
			}
		}
	}


	/**
	 * Same rule for the maximum log directory size.
	 */
	@Input(id = "inMaxLog")
	private void onChangeInMaxLog(InputEvent event) {
		if (isChanged(event)) {
			if (!inMaxLog.getText().isEmpty() && getDouble(inMaxLog) != modelState.getMaxLog()) {
				btnSave.setEnabled(true);

			}
		}
	}

	/**
	 * Same rule for the maximum single file size.
	 */
	@Input(id = "inMaxLogFile")
	private void onChangeInMaxLogFile(InputEvent event) {
		if (isChanged(event)) {
			if (!inMaxLogFile.getText().isEmpty() && getDouble(inMaxLogFile) != modelState.getMaxLogFile()) {
				btnSave.setEnabled(true);

			}
		}
	}

	@Translatable
	@Input(id = "btnSave")
	private InputButton btnSave;

	/**
	 * Accepts a log limit only when it exceeds the file limit, both are above zero, and it is
	 * below both total and free space. For example with 5120 MB free and 10240 MB total, 4500 and
	 * 100 pass; 4500/5120 is about 0.88, above 0.8, so the user must accept, while 2000 (about
	 * 0.39) is applied straight away. Rejection or Cancel puts the saved values back into the
	 * fields and returns false. With free space still 0, no positive limit passes.
	 */
	private boolean logSizeCheck(double maxlogSize, double maxlogFileSize) {
		if (maxlogSize > maxlogFileSize  && maxlogSize < totalSpace && maxlogSize < freeSpace && maxlogSize > 0 && maxlogFileSize > 0) {

			if (maxlogSize / freeSpace > 0.8) {
				//if accept pressed
				int res = PopupTool.showDialogOptionInformation("You are using over 80% of the free space are you sure?", "", "Accept", "Cancel");
				// Any answer other than 1, the Cancel button, counts as Accept.
				if (res != 1) {

					setLogSize(maxlogSize, maxlogFileSize);
				} else {
					//user selected no
					inMaxLogFile.setText(String.valueOf(modelState.getMaxLogFile()));
					inMaxLog.setText(String.valueOf(modelState.getMaxLog()));
					return false;
				}
			} else {
				setLogSize(maxlogSize, maxlogFileSize);
			}
		} else {
			PopupTool.showDialogInformation("Log configuration not allowed, make sure values are > 0, Max log size > Max file size and enough free space is available", "");

			inMaxLog.setText(String.valueOf(modelState.getMaxLog()));
			inMaxLogFile.setText(String.valueOf(modelState.getMaxLogFile()));
			return false;
		}

		return true;
	}

	/**
	 * Refuses sync times below 0.5 minutes and restores the field; otherwise updates modelState
	 * and RobotInfo when the value differs from RobotInfo's current one.
	 */
	private boolean checkSyncTime() {
		if (getDouble(inSyncTime) < 0.5) {
			PopupTool.showDialogInformation("Sync time must be minimum 0.5 min", "");
			inSyncTime.setText(String.valueOf(modelState.getSyncTime()));
			return false;
		}

		if (RobotInfo.INSTANCE.getSyncTimeMin()!= getDouble(inSyncTime)) {
			modelState.setSyncTime(getDouble(inSyncTime));
			RobotInfo.INSTANCE.setSyncTimeMin(modelState.getSyncTime());
		}

		Printer.println("Sync time ok");

		return true;
	}

	/**
	 * Both checks run whatever the other's result, and Save is disabled afterwards either way.
	 */
	@Input(id = "btnSave")
	private void onPressedBtnSave(InputEvent event) {
		if (isPressed(event)) {
			double maxlogSize = getDouble(inMaxLog);
			double maxlogFileSize = getDouble(inMaxLogFile);

			logSizeCheck(maxlogSize, maxlogFileSize);
			checkSyncTime();

			btnSave.setEnabled(false); //reset save button

		}
	}



	/**
	 * Stores the limits in modelState and LoggingService on a new thread, so the call returns
	 * before they are applied; an exception there is shown as a popup.
	 */
	private void setLogSize(double maxlogSize, double maxlogFileSize) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					modelState.setMaxLog(maxlogSize);

					modelState.setMaxLogFile(maxlogFileSize);


					LoggingService.Companion.setAllowedDirSize(modelState.getMaxLog());

					LoggingService.Companion.setAllowedFileSize(modelState.getMaxLogFile());

					Printer.println("Logsizes are set, max log size: " + modelState.getMaxLog() + " max file size: " + modelState.getMaxLogFile());


				}catch (Exception e){
					PopupTool.showDialogInformation(e.getMessage(),"");
				}


			}
		}).start();


	}




	/**
	 * Stores a non-empty machine name in modelState and RobotInfo, or restores the saved name with
	 * a popup; the character rule is checked earlier by onChangeInMachineName.
	 */
	private boolean machineCheck(){
		if (!inMachineName.getText().isEmpty()) {
			modelState.setMachineName(inMachineName.getText());
			RobotInfo.INSTANCE.setMachineName(modelState.getMachineName());
			Printer.println(" Machine name ok!");
			return true;
		} else {
			PopupTool.showDialogInformation("DataLogger> Machine name can't be empty", "");
			inMachineName.setText(modelState.getMachineName());
			return false;
		}

	}

	/**
	 * Same pattern for the user name, without a character rule.
	 */
	private boolean checkUser(){
		if (!inUser.getText().isEmpty()) {
			modelState.setUser(inUser.getText());
			RobotInfo.INSTANCE.setUser(modelState.getUser());
			Printer.println(" User ok!");
			return true;
		} else {
			PopupTool.showDialogInformation("User can't be empty", "");
			inUser.setText(modelState.getUser());
			return false;
		}

	}

	@Input(id = "btnClearConsole")
	private void onPressedBtnClearConsole(InputEvent event) {
		if (isPressed(event)) {
			ConsoleTool.getTool().clearConsole();
		}
	}

	@Input(id = "btnBackConsole")
	private void onPressedBtnBackConsole(InputEvent event) {
		if (isPressed(event)) {
			showDiv("divMain");
			ConsoleTool.getTool().closeConsole();

		}
	}

	@Input(id = "btnConsole")
	private InputButton btnConsole;

	/**
	 * Shows the console panel and starts ConsoleTool's display; the console back button closes it
	 * again.
	 */
	@Input(id = "btnConsole")
	private void onPressedBtnConsole(InputEvent event) {
		if (isPressed(event)) {
			showDiv("divConsole");
			ConsoleTool.getTool().showConsole();
		}
	}

	private void onPressedBtnTestDb(InputEvent event) {
		if (isPressed(event)) {
		}
	}

	@Translatable
	@Input(id = "btnToUsb")
	public static InputButton btnToUsb;

	/**
	 * Disables the export button, then flushes pending log files under the shared lock, releasing
	 * it in finally even if the flush throws. The save dialog from DriveTypeInfo runs after the
	 * lock is released; any exception ends in an error popup.
	 */
	@Input(id = "btnToUsb")
	private void onPressedBtnToUsb(InputEvent event) {
		if (isPressed(event)) {

			btnToUsb.setEnabled(false);

			try {
				Lock.Companion.getLock().lock();

				try {
					FileWriterBackgroundRunner.Companion.syncFiles();
				} finally {
					Lock.Companion.getLock().unlock();
				}

				if (DriveTypeInfo.browseSaveFile()) {
					lblWriting.setText("");
				}else{
					lblWriting.setText("Log failed to export");
					lblWriting.setText("");
				}
			}catch (Exception e){
				PopupTool.showDialogError(e.getMessage(),"");
			}


		}
	}

	@Translatable
	@Label(id = "lblEnableText")
	private LabelComponent lblEnableText;

	@Translatable
	@Label(id = "lblRobotInfoText")
	private LabelComponent lblRobotInfo;

	@Translatable
	@Label(id = "lblLogInfoText")
	private LabelComponent lblLogInfo;

	@Input(id = "chkEnable")
	private InputCheckBox chkEnable;

	/**
	 * While the license is expired it refuses the change with a popup and leaves modelState as it
	 * was; otherwise it stores the flag and enables or disables the URCap in RobotInfo at once.
	 */
	@Input(id = "chkEnable")
	private void onChangeChkEnable(InputEvent event) {
		if (isChanged(event) && enableEvent) {

			if(LicenseService.INSTANCE.isExpired()){
				enableEvent = false;
				PopupTool.showDialogInformation("License expired, please acquire a new license key to enable","");
				enableEvent = true;
				return;
			}

			modelState.setChkEnable(chkEnable.isSelected());
			RobotInfo.INSTANCE.setEnableURCAP(modelState.getChkEnable());


		}
	}

	@Translatable
	@Label(id = "lblMachineNameText")
	private LabelComponent lblMachineNameText;

	@Translatable
	@Label(id = "lblUserText")
	private LabelComponent lblUserText;

	@Translatable
	@Label(id = "lblRobotTypeText")
	private LabelComponent lblRobotTypeText;

	@Translatable
	@Label(id = "lblMachineIdText")
	private LabelComponent lblMachineIdText;

	@Label(id = "lblMachineIdInput")
	private LabelComponent lblMachineIdInput;



	@Input(id = "inMachineName")
	private InputTextField inMachineName;

	@Input(id = "inUser")
	private InputTextField inUser;



	/**
	 * Enables Save only for a non-empty name that differs from the saved one and passes
	 * checkSpecialChars, which clears the field on failure.
	 */
	@Input(id = "inMachineName")
	private void onChangeInMachineName(InputEvent event) {
		if (isChanged(event)) {
			if (!inMachineName.getText().isEmpty() && !inMachineName.getText().equals(modelState.getMachineName())) {
				if (checkSpecialChars(inMachineName)) {
					btnSave.setEnabled(true);
				}

			}
		}
	}

	/**
	 * No character rule applies to the user name; any non-empty change enables Save.
	 */
	@Input(id = "inUser")
	private void onChangeInUser(InputEvent event) {
		if (isChanged(event)) {
			if (!inUser.getText().isEmpty() && !inUser.getText().equals(modelState.getUser())) {
				btnSave.setEnabled(true);
			}
		}
	}

	@Label(id="lblConnectionString")
	private LabelComponent lblConnectionString;

	/**
	 * Parses with NumberFormat in the default locale, so the decimal separator follows that
	 * locale. parse reads the leading number and ignores the rest, so "12abc" gives 12.0, while
	 * text with no leading number such as "" or "abc" throws and returns -1.
	 */
	public Double getDouble(InputTextField inputTextField){
		try
		{
			return NumberFormat.getInstance().parse(inputTextField.getText()).doubleValue();
		}catch (Exception e){
			System.out.println(e.getMessage());
			return -1d;}
	}

	/**
	 * Saves machine name and user independently, then updates the remote and log buttons from the
	 * possibly new machine name.
	 */
	@Input(id = "btnMainSave")
	private void onPressedBtnMainSave(InputEvent event) {
		if (isPressed(event)) {
			machineCheck();
			checkUser();
			activateButtons();
			PopupTool.showDialogInformation("Remember to save installation settings -> Load/Save.", "");
		}
	}

	@Override
	public void generateScript(ScriptWriter scriptWriter) {
		String functionUtilRand = "dtilogger_xmlrpc_gui_server.util.rand" ;


		scriptWriter.appendLine("global dtilogger_xmlrpc_gui_server = rpc_factory(\"xmlrpc\", \"http://127.0.0.1:1802/RPC2\")");

		scriptWriter.generateScript();

	}

}
