/*
 * Typed wrapper over a URCap DataModel that holds this installation node's settings, mostly under
 * keys from ConfigurationInstallationNodeTags. Every getter calls model.get with a default, so a
 * key that was never stored yields that default instead of failing, and every setter writes
 * straight back with model.set. The robot's serial number and type are read once from RobotModel
 * in the constructor and serve as fallbacks for two keys this class reads but never writes. Getter
 * and setter names don't always match, but each pair shares one key.
 */
package com.sollebex.smartlogger.impl.installation_nodes.configuration;

import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.robot.RobotModel;

public class ConfigurationInstallationNodeModelState
{
	/**
	 * The only settings store. Apart from the two robot fallbacks nothing is cached here, so
	 * values written elsewhere to the same DataModel show up on the next get.
	 */
	private DataModel model;
		
	/**
	 * robotModel must be non-null since both calls dereference it. The ROBOT_SERIALNUMBER and
	 * ROBOT_TYPE initializers run before this body even though they are declared below it, so
	 * their empty strings are always replaced here. getRobotType().name() yields the enum
	 * constant's name.
	 */
	public ConfigurationInstallationNodeModelState(DataModel model, RobotModel robotModel) {
		this.model = model;
		ROBOT_SERIALNUMBER = robotModel.getSerialNumber();
		ROBOT_TYPE = robotModel.getRobotType().name();
	}
	
	private String 		ROBOT_SERIALNUMBER = "";
	private String 		ROBOT_TYPE = "";		
	/**
	 * The schedule key is a literal held here rather than in ConfigurationInstallationNodeTags; it
	 * is stored under the string "TIME_SCHEDULE".
	 */
	private String 		TIME_SCHEDULE = "TIME_SCHEDULE";
	
	/**
	 * The default is null, so this returns null until setTimeSchedule has stored an array, and
	 * callers must check for it.
	 */
	public String[] getTimeSchedule() { return model.get(TIME_SCHEDULE, (String[]) null); }
	public void     setTimeSchedule(String[] value) { model.set(TIME_SCHEDULE, value); }
	
	public final String 	DEFAULT_MACHINE_ID    	= "No Serial Found";
	public final String 	DEFAULT_MACHINE_NAME    = "";
	public final String 	DEFAULT_USER_ID    		= "none";
	/**
	 * Two-element array returned by getIndexSelConnectionStrings when nothing is stored under
	 * SEL_CONNECTION_STRINGS.
	 */
	private final String[] 	DEFAULT_VALUE_SELCONNECTION 	= {"0", ""};
		
	/**
	 * These two defaults are not final, so assigning them changes what getMaxLog and getMaxLogFile
	 * return for an unset key (300.0 and 2.0 as initialized).
	 */
	public double 	DEFAULT_MAX_LOG         = 300.0;
	public double 	DEFAULT_MAX_LOGFILE     = 2.0;
	
	public final String 	DEFAULT_REMOTE_ADDRESS  = "my.remote.share";
	public final String 	DEFAULT_REMOTE_USER  	= "myuser";
	/**
	 * getRemotePassword returns this mask when no password is stored, so a stored value equal to
	 * it reads the same as an unset one.
	 */
	public final String 	DEFAULT_REMOTE_PASSWORD = "****";
	
	public final boolean 	DEFAULT_REMOTE_SYNC_ACTIVATE   = false;	
	
	public final String[] 	DEFAULT_REMOTE_SHARE_FOLDER    = {"0", ""};
	public final String 	DEFAULT_REMOTE_OUTPUT_FOLDER   = "/";
	public final String 	DEFAULT_REMOTE_HEATBEAT_FILE   = "/";
	public final double 	DEFAULT_REMOTE_SYNC_TIME       = 1.0;
	public final double 	DEFAULT_REMOTE_HEARTBEAT_TIME  = 1.0;
	
	private final String[] 	DEFAULT_REMOTE_SEL_VALUE               = {"0", ""};
	/**
	 * The custom output folder checkbox defaults to true; the other remote checkboxes here default
	 * to false.
	 */
	private final boolean 	DEFAULT_CHK_REMOTE_CUSTOM_OUTPUT_FOLDER    = true;
	private final boolean 	DEFAULT_CHK_REMOTE_CUSTOM_HEARTBEAT_FOLDER = false;
	private final boolean 	DEFAULT_CHK_REMOTE_ACTIVATE_HEARTBEAT      = false;
				
	private final boolean 	DEFAULT_BTN_START_STOP_THREADS 		= false;
	
	private final boolean 	DEFAULT_CHK_DEBUG 		= false;
	
	public boolean getChkDebug()      { return model.get(ConfigurationInstallationNodeTags.CHK_DEBUG, DEFAULT_CHK_DEBUG); }
	public void setChkDebug(boolean value)  {  model.set(ConfigurationInstallationNodeTags.CHK_DEBUG, value); }
	
	/**
	 * Uses an inline default of false; the matching setter, setChkEnableIot, appears further down.
	 */
	public boolean getChkEnableIot() { return model.get(ConfigurationInstallationNodeTags.CHK_ENABLE_IOT, false); } 
	
	/**
	 * Getter and setter names differ, but both use SEL_CONNECTION_STRINGS, so they read and write
	 * the same array.
	 */
	public String[] getIndexSelConnectionStrings() { return model.get(ConfigurationInstallationNodeTags.SEL_CONNECTION_STRINGS, DEFAULT_VALUE_SELCONNECTION); } 
	public void setSelConnectionStrings(String[] value) { model.set(ConfigurationInstallationNodeTags.SEL_CONNECTION_STRINGS, value); } 
	
	/**
	 * Stores the start/stop state as a boolean under the button's key. getBtnStartStopThreads
	 * reads it back and defaults to false.
	 */
	public void setBtnStartStopThreads(boolean enable) { model.set(ConfigurationInstallationNodeTags.BTN_STARTSTOP_THREADS, enable); } 
	
	public boolean getChkAutoIOTHub()      { return model.get(ConfigurationInstallationNodeTags.CHK_AUTO_IOTHUB, false); }
	public void setChkAutoIOTHub(boolean enable)  {  model.set(ConfigurationInstallationNodeTags.CHK_AUTO_IOTHUB, enable); }
	
	public boolean getBtnStartStopThreads() { return model.get(ConfigurationInstallationNodeTags.BTN_STARTSTOP_THREADS, DEFAULT_BTN_START_STOP_THREADS); } 
	
	public void setChkEnableIot(boolean value) { model.set(ConfigurationInstallationNodeTags.CHK_ENABLE_IOT, value); }
	
	public boolean getChkRemoteActivateHeartBeat()      { return model.get(ConfigurationInstallationNodeTags.CHK_REMOTE_ACTIVATE_HEARTBEAT, DEFAULT_CHK_REMOTE_ACTIVATE_HEARTBEAT); }
	public void setChkRemoteActivateHeartBeat(boolean enable)  {  model.set(ConfigurationInstallationNodeTags.CHK_REMOTE_ACTIVATE_HEARTBEAT, enable); }
	
	public boolean getChkRemoteCustomOutputFolder()      { return model.get(ConfigurationInstallationNodeTags.CHK_REMOTE_CUSTOM_OUTPUT_FOLDER, DEFAULT_CHK_REMOTE_CUSTOM_OUTPUT_FOLDER); }
	public void setChkRemoteCustomOutputFolder(boolean enable)  {  model.set(ConfigurationInstallationNodeTags.CHK_REMOTE_CUSTOM_OUTPUT_FOLDER, enable); }
	
	public boolean getChkRemoteCustomHeartbeatFolder()      { return model.get(ConfigurationInstallationNodeTags.CHK_REMOTE_CUSTOM_HEARTBEAT_FOLDER, DEFAULT_CHK_REMOTE_CUSTOM_HEARTBEAT_FOLDER); }
	public void setChkRemoteCustomHeartbeatFolder(boolean enable) { model.set(ConfigurationInstallationNodeTags.CHK_REMOTE_CUSTOM_HEARTBEAT_FOLDER, enable); }
	
	public String getRemoteOutputFolder()  {  return model.get(ConfigurationInstallationNodeTags.IN_REMOTE_OUTPUT_FOLDER, DEFAULT_REMOTE_OUTPUT_FOLDER); }
	public void   setRemoteOutputFolder(String folder)  {  model.set(ConfigurationInstallationNodeTags.IN_REMOTE_OUTPUT_FOLDER, folder); }
	
	public String[] getRemoteShareFolder()  {  return model.get(ConfigurationInstallationNodeTags.SEL_REMOTE_FOLDER, DEFAULT_REMOTE_SHARE_FOLDER); }
	public void   setRemoteShareFolder(String[] folder)  {  model.set(ConfigurationInstallationNodeTags.SEL_REMOTE_FOLDER, folder); }
	
	/**
	 * Remote sync and heartbeat times both default to 1.0 when unset. The setters apply no range
	 * check, so any double, including zero or negative, is stored as given.
	 */
	public double getRemoteSyncTime() { return model.get(ConfigurationInstallationNodeTags.IN_REMOTE_SYNC_TIME, DEFAULT_REMOTE_SYNC_TIME); }
	public void   setRemoteSyncTime(double value)  {  model.set(ConfigurationInstallationNodeTags.IN_REMOTE_SYNC_TIME, value); }
	
	public double getRemoteHeartbeatTime() { return model.get(ConfigurationInstallationNodeTags.IN_REMOTE_HEARTBEAT_TIME, DEFAULT_REMOTE_HEARTBEAT_TIME); }
	public void   setRemoteHeartbeatTime(double value)  {  model.set(ConfigurationInstallationNodeTags.IN_REMOTE_HEARTBEAT_TIME, value); }
	
	/**
	 * getRemoteHeartbeatFile and setRemoteHeartbeatFolder share IN_REMOTE_HEARTBEAT_FILE, so a
	 * path set through the folder setter is what the file getter returns. The default is "/".
	 */
	public String getRemoteHeartbeatFile()  {  return model.get(ConfigurationInstallationNodeTags.IN_REMOTE_HEARTBEAT_FILE, DEFAULT_REMOTE_HEATBEAT_FILE); }
	public void   setRemoteHeartbeatFolder(String path)  {  model.set(ConfigurationInstallationNodeTags.IN_REMOTE_HEARTBEAT_FILE, path); }

	public String getRemoteAddress() { return model.get(ConfigurationInstallationNodeTags.IN_REMOTE_ADDRESS, DEFAULT_REMOTE_ADDRESS); }
	public void   setRemoteAddress(String remoteAddress)  {  model.set(ConfigurationInstallationNodeTags.IN_REMOTE_ADDRESS, remoteAddress); }

	public String getRemoteUser() { return model.get(ConfigurationInstallationNodeTags.IN_REMOTE_USER, DEFAULT_REMOTE_USER); }
	public void   setRemoteUser(String remoteUser)  {  model.set(ConfigurationInstallationNodeTags.IN_REMOTE_USER, remoteUser); }

	public String getRemotePassword() { return model.get(ConfigurationInstallationNodeTags.IN_REMOTE_PASSWORD, DEFAULT_REMOTE_PASSWORD); }
	public void   setRemotePassword(String password)  {  model.set(ConfigurationInstallationNodeTags.IN_REMOTE_PASSWORD, password); }
	
	public boolean getRemoteSyncActivate() 		 { return model.get(ConfigurationInstallationNodeTags.CHK_REMOTE_SYNC_ACTIVATE, DEFAULT_REMOTE_SYNC_ACTIVATE); }
	public void    setRemoteSyncActivate(boolean value) { model.set(ConfigurationInstallationNodeTags.CHK_REMOTE_SYNC_ACTIVATE, value);  }
	
	/**
	 * No setter here writes LBL_MACHINEIDINPUT_ID, so unless other code stores it, this returns
	 * the serial number captured in the constructor.
	 */
	public String getSerialNumber() { return model.get(ConfigurationInstallationNodeTags.LBL_MACHINEIDINPUT_ID, ROBOT_SERIALNUMBER); }

	/**
	 * Same pattern as the serial number: it falls back to the robot type name captured at
	 * construction.
	 */
	public String getRobotType() { return model.get(ConfigurationInstallationNodeTags.LBL_ROBOTTYPETEXT_ID, ROBOT_TYPE); }

	public String getMachineName()  {  return model.get(ConfigurationInstallationNodeTags.IN_MACHINENAME_ID, DEFAULT_MACHINE_NAME); }
	public void   setMachineName(String machineName)  {  model.set(ConfigurationInstallationNodeTags.IN_MACHINENAME_ID, machineName); }

	public String getUser() { return model.get(ConfigurationInstallationNodeTags.IN_USER_ID, DEFAULT_USER_ID); }
	public void    setUser(String value) { model.set(ConfigurationInstallationNodeTags.IN_USER_ID, value);  }
	
	public double  getMaxLog() { return model.get(ConfigurationInstallationNodeTags.IN_MAXLOG_ID, DEFAULT_MAX_LOG); }
	public void    setMaxLog(double value) { model.set(ConfigurationInstallationNodeTags.IN_MAXLOG_ID, value);  }
	
	public double  getMaxLogFile() { return model.get(ConfigurationInstallationNodeTags.IN_MAXLOGFILE_ID, DEFAULT_MAX_LOGFILE); }
	public void    setMaxLogFile(double value) { model.set(ConfigurationInstallationNodeTags.IN_MAXLOGFILE_ID, value);  }
	
	public double  getSyncTime() { return model.get(ConfigurationInstallationNodeTags.IN_SYNCTIME, 1.0);  }
	public void    setSyncTime(double value) { model.set(ConfigurationInstallationNodeTags.IN_SYNCTIME, value);  }
	
	/**
	 * Defaults to true, so this reports enabled until false has been stored.
	 */
	public boolean getChkEnable() { return model.get(ConfigurationInstallationNodeTags.CHK_ENABLE, true);  }
	public void    setChkEnable(boolean enable) { model.set(ConfigurationInstallationNodeTags.CHK_ENABLE, enable);  }

	/**
	 * The key is IN_LICENSE with number appended. Number 2 gives "inLicense2", the same string as
	 * IN_LICENSE2, so numbered slots share keys with those constants. Any int is accepted,
	 * including 0 or negative, and each makes its own key.
	 */
	public void    setInLicense(String license, int number) { model.set(ConfigurationInstallationNodeTags.IN_LICENSE + number, license);  }
	/**
	 * Returns "" for a number never set.
	 */
	public String  getInLicense(int number) { return model.get(ConfigurationInstallationNodeTags.IN_LICENSE + number, "");  }

	public void setEnableSave() {

	}
}
