/*
 * String constants shared across the configuration node's Java code. Those read by
 * ConfigurationInstallationNodeModelState double as DataModel keys, so stored settings are filed
 * under each constant's string value, not its Java name. Changing a value leaves settings saved
 * under the old string unreachable, while renaming the constant changes nothing that is stored.
 */
package com.sollebex.smartlogger.impl.installation_nodes.configuration;

public class ConfigurationInstallationNodeTags {

	/**
	 * Key for the serial number; getSerialNumber falls back to the robot's own serial when this
	 * key holds nothing.
	 */
	public static final String LBL_MACHINEIDINPUT_ID = "lblMachineIdInput";
	public static final String LBL_IMAGELOGO_ID = "lblImageLogo";
	public static final String LBL_TOTALSPACE_ID = "lblTotalSpace";
	public static final String LBL_FREESPACE_ID = "lblFreeSpace";
	public static final String LBL_LOGSPACE = "lblLogSpace";
	/**
	 * IN_SYNCTIME and CHK_ENABLE are model keys with inline defaults of 1.0 and true in the model
	 * state.
	 */
	public static final String IN_SYNCTIME = "inSyncTime";
	public static final String CHK_ENABLE  = "chkEnable";
	
	/**
	 * These four are model keys whose unset defaults are "", "none", 300.0 and 2.0 respectively.
	 */
	public static final String IN_MACHINENAME_ID = "inMachineName";
	public static final String IN_USER_ID = "inUser";
	public static final String IN_MAXLOG_ID = "inMaxLog";
	public static final String IN_MAXLOGFILE_ID = "inMaxLogFile";
	public static final String BTN_SAVE_ID = "btnSave";
	public static final String BTN_ADVANCED_RESET = "btnAdvancedReset";
	public static final String BTN_TESTDB_ID = "btnTestDb";
	public static final String BTN_TO_USB_ID = "btnToUsb";
	public static final String LBL_WRITING = "lblWriting";
	
	public static final String LBL_MACHINENAME_TEXT = "lblMachineNameText";
	public static final String LBL_MAXLOG_TEXT = "lblMaxLogText";
	public static final String LBL_USER_TEXT = "lblUserText";
	public static final String LBL_MAXLOGFILE_TEXT = "lblMaxLogFileText";
	public static final String LBL_SYNCTIME_TEXT = "lblSyncTimeText";
	public static final String LBL_LOGSPACE_TEXT = "lblLogSpaceText";
	public static final String LBL_FREESPACE_TEXT = "lblFreeSpaceText";
	public static final String LBL_TOTALSPACE_TEXT = "lblTotalSpaceText";
	/**
	 * Key for the robot type. When it is unset, getRobotType returns the enum name read from
	 * RobotModel at construction.
	 */
	public static final String LBL_ROBOTTYPETEXT_ID = "lblRobotTypeText";
	public static final String LBL_ENABLE_TEXT = "lblEnableText";
	
	public static final String LBL_ROBOT_INFO_TEXT = "lblRobotInfoText";
	public static final String LBL_LOG_INFO_TEXT   = "lblLogInfoText";
	public static final String LBL_MACHINE_ID_TEXT = "lblMachineIdText";
	
	public static final String BTN_LICENSE = "btnLicense";
	public static final String BTN_BACK= "btnBack";
	
	public static final String DIV_MAIN = "divMain";
	public static final String DIV_LICENSE = "divLicense";
	
	public static final String LBL_CONNECTIONSTRING = "lblConnectionString";
	
	public static final String DIV_REMOTE = "divRemote";
	public static final String DIV_LOG_CONFIG = "divLogConfig";
	
	public static final String BTN_REMOTE = "btnRemote";
	public static final String BTN_REMOTE_BACK = "btnRemoteBack";
	
	/**
	 * Keys for the remote connection settings. Unset values fall back to the model state's
	 * DEFAULT_REMOTE_ strings, and to false for the sync checkbox.
	 */
	public static final String IN_REMOTE_ADDRESS = "inRemoteAddress";
	public static final String IN_REMOTE_USER = "inRemoteUser";
	public static final String IN_REMOTE_PASSWORD = "inRemotePassword";
	public static final String CHK_REMOTE_SYNC_ACTIVATE = "chkRemoteSyncActivate";
	
	public static final String LBL_IMAGE_REMOTE_CONNECTION = "lblImageRemoteConnection";
	
	/**
	 * Holds a String[] rather than a single string; its default is the two-element array {"0",
	 * ""}.
	 */
	public static final String SEL_REMOTE_FOLDER = "selRemoteFolder";
	public static final String IN_REMOTE_OUTPUT_FOLDER = "inRemoteOutputFolder";
	
	public static final String BTN_REMOTE_APPLY = "btnRemoteApply";
	public static final String BTN_REMOTE_RESET = "btnRemoteReset";
	public static final String BTN_REMOTE_CHECK_CONNECTION = "btnRemoteCheckConnection";
	
	public static final String IN_REMOTE_SYNC_TIME = "inRemoteSyncTime";
	/**
	 * One key serves both getRemoteHeartbeatFile and setRemoteHeartbeatFolder.
	 */
	public static final String IN_REMOTE_HEARTBEAT_FILE = "inRemoteHeartbeatFile";
	/**
	 * Stored data is keyed by the string value, whose spelling differs from the constant name.
	 * Editing the string would stop heartbeat times saved earlier from being found.
	 */
	public static final String IN_REMOTE_HEARTBEAT_TIME = "inRemoteHeatbeatTime";
	
	public static final String CHK_REMOTE_CUSTOM_OUTPUT_FOLDER = "chkRemoteCustomOutputFolder";
	public static final String CHK_REMOTE_CUSTOM_HEARTBEAT_FOLDER = "chkRemoteCustomHeartbeatFolder";
	
	public static final String LBL_REMOTE_INCLUDE_MACHINE_NAME = "lblRemoteIncludeMachineName";
	public static final String LBL_REMOTE_HEARTBEAT_INCLUDE_MACHINE_NAME = "lblRemoteHeartbeatIncludeMachine";
	
	public static final String CHK_REMOTE_ACTIVATE_HEARTBEAT = "chkRemoteActivateHeartbeat";
	
	/**
	 * Also a model key: it stores a boolean, default false, through setBtnStartStopThreads.
	 */
	public static final String BTN_STARTSTOP_THREADS = "btnStartStopThreads";
	
	//IOT
	public static final String BTN_IMPORT_CONNECTIONSTRING = "btnImportConnectionString";
	/**
	 * Model key for a boolean that defaults to false.
	 */
	public static final String CHK_AUTO_IOTHUB = "chkAutoIOTHub";
	public static final String BTN_IOTHUB_CLEAR = "btnIOTHubClear";

	
	//SCHEDULE FILE
	public static final String DIV_SCHEDULE_FILE = "divScheduleFile";
	public static final String IN_SCHEDULEHOURS = "inScheduleHours";
	public static final String IN_SCHEDULEMINUTES = "inScheduleMinutes";
	public static final String BTN_SCHEDULE_FILE = "btnScheduleFile";
	public static final String BTN_ADD_SCHEDULE_TIME = "btnAddScheduleTime";
	public static final String BTN_SCHEDULE_FILE_BACK= "btnScheduleFileBack";
	
	/**
	 * Ten fixed schedule labels. The schedule array itself is stored under the separate
	 * "TIME_SCHEDULE" key in the model state, not under any constant here.
	 */
	public static final String LBL_SCHEDULE_TIME1 = "lblScheduleTime1";
	public static final String LBL_SCHEDULE_TIME2 = "lblScheduleTime2";
	public static final String LBL_SCHEDULE_TIME3 = "lblScheduleTime3";
	public static final String LBL_SCHEDULE_TIME4 = "lblScheduleTime4";
	public static final String LBL_SCHEDULE_TIME5 = "lblScheduleTime5";
	public static final String LBL_SCHEDULE_TIME6 = "lblScheduleTime6";
	public static final String LBL_SCHEDULE_TIME7 = "lblScheduleTime7";
	public static final String LBL_SCHEDULE_TIME8 = "lblScheduleTime8";
	public static final String LBL_SCHEDULE_TIME9 = "lblScheduleTime9";
	public static final String LBL_SCHEDULE_TIME10 = "lblScheduleTime10";

	public static final String BTN_REMOVE_SCHEDULE_TIME = "btnRemoveScheduleTime";
	
	public static final String BTN_LOG_BACK = "btnLogBack";
	
	public static final String BTN_MAIN_SAVE = "btnMainSave";
	public static final String BTN_LOG_SETTINGS = "btnLogSettings";
	
	
	
	//CHECK LICENSE
	public static final String LBL_ROBOTKEY = "lblRobotKey";
	public static final String LBL_ROBOTKEY_TEXT = "lblRobotKeyText";
	public static final String LBL_VERSION = "lblVersion";
	/**
	 * Prefix for numbered license keys. setInLicense and getInLicense append the number, so number
	 * 4 yields "inLicense4", equal to IN_LICENSE4 below.
	 */
	public static final String IN_LICENSE = "inLicense";
	public static final String IN_LICENSE1 = "inLicense1";
	public static final String IN_LICENSE2 = "inLicense2";
	public static final String IN_LICENSE3 = "inLicense3";
	public static final String IN_LICENSE4 = "inLicense4";
	public static final String BTN_ACTIVATE_LICENSE = "btnActivateLicense";
	
	
	//CONSOLE
	public static final String DIV_CONSOLE = "divConsole";
	public static final String BTN_CONSOLE = "btnConsole";
	public static final String BTN_BACK_CONSOLE = "btnBackConsole";
	public static final String BTN_CLEAR_CONSOLE = "btnClearConsole";
	/**
	 * CHK_ENABLE_IOT, SEL_CONNECTION_STRINGS and CHK_DEBUG are model keys. The first and last
	 * store booleans defaulting to false; SEL_CONNECTION_STRINGS stores a String[] defaulting to
	 * {"0", ""}.
	 */
	public static final String CHK_ENABLE_IOT = "chkEnableIot";
	
	public static final String SEL_CONNECTION_STRINGS = "selConnectionStrings";
	public static final String CHK_DEBUG = "chkDebug";
}
