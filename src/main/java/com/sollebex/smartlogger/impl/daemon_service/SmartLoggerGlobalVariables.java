/*
 * Defines the names that tie the generated robot script to the daemon. One group names the globals
 * and functions that the script declares. Another gives the XML-RPC method names that the script
 * and the Java client call, so each must match a method the daemon registers. Further groups give
 * the GUI server names and the dotted internal method names.
 */
package com.sollebex.smartlogger.impl.daemon_service;

public class SmartLoggerGlobalVariables {
	
	/**
	 * The script variable holding the XML-RPC proxy; generated functions call daemon methods as
	 * this name, a dot, and the method name.
	 */
	public final static String XMLRPC_SERVER = "dtilogger_xmlrpc_server";
	/**
	 * The script global that each generated log function overwrites with the daemon's latest
	 * status text, and that the GET_STATUS_MSG function returns.
	 */
	public final static String STATUS_MSG = "dtilogger_status_msg";
	public final static String GET_STATUS_MSG = "getDTILoggerStatusMsg";
	public final static String START_LOG_FUNCTION_NAME = "dtilogger_start_log";
	public final static String STOP_LOG_FUNCTION_NAME = "dtilogger_stop_log";
	public final static String ADD_STRING_DATA_TO_LOG_FUNCTION_NAME = "dtilogger_add_string_data_to_log";
	public final static String ADD_INTEGER_DATA_TO_LOG_FUNCTION_NAME = "dtilogger_add_integer_data_to_log";
	public final static String ADD_DOUBLE_DATA_TO_LOG_FUNCTION_NAME = "dtilogger_add_double_data_to_log";
	public final static String ADD_BOOL_DATA_TO_LOG_FUNCTION_NAME = "dtilogger_add_bool_data_to_log";
	public final static String LOG_STRING_DATA_FUNCTION_NAME = "dtilogger_log_string_data";
	public final static String LOG_INTEGER_DATA_FUNCTION_NAME = "dtilogger_log_integer_data";
	public final static String LOG_DOUBLE_DATA_FUNCTION_NAME = "dtilogger_log_double_data";
	public final static String LOG_BOOL_DATA_FUNCTION_NAME = "dtilogger_log_bool_data";
	public final static String LOG_START_CAUSE_VAR = "log_menu_result";
	
	// XmlRPC daemon variables
	// ---------------------------------------------------------------
	
	public final static String DAEMON_PING = "ping";
	/**
	 * These method names are invoked on XMLRPC_SERVER inside generated script functions; the ping
	 * name just above is also called directly by the Java client to test reachability.
	 */
	public final static String DAEMON_INIT_LOG = "init_log";
	public final static String DAEMON_CLOSE_LOG = "close_log";
	public final static String DAEMON_LOG_START = "log_start";
	public final static String DAEMON_LOG_STOP = "log_stop";
	public final static String DAEMON_LOG_ADD_DATA_AS_STRING = "log_add_data_as_string";
	public final static String DAEMON_LOG_ADD_DATA_AS_INTEGER = "log_add_data_as_integer";
	public final static String DAEMON_LOG_ADD_DATA_AS_DOUBLE = "log_add_data_as_double";
	public final static String DAEMON_LOG_ADD_DATA_AS_BOOL = "log_add_data_as_bool";
	public final static String DAEMON_LOG_STRING_DATA = "log_string_data";
	public final static String DAEMON_LOG_INTEGER_DATA = "log_integer_data";
	public final static String DAEMON_LOG_DOUBLE_DATA = "log_double_data";
	public final static String DAEMON_LOG_BOOL_DATA = "log_bool_data";
	/**
	 * Called after every generated log call, whether that call succeeded or failed, so the status
	 * global always reflects the daemon's last message.
	 */
	public final static String DAEMON_GET_STATUS_MSG = "get_status_msg";
	public final static String DAEMON_SET_STANDARD_LOG_INFO = "set_standard_log_info";
	public final static String DAEMON_GET_STANDARD_LOG_INFO = "get_standard_log_info";
	
	
	// XMLRPC GUI Server
	// ---------------------------------------------------------------
	public final static String XMLRPC_GUI_SERVER = "dtilogger_xmlrpc_gui_server";
	/**
	 * Names for setting and reading a popup status, paired under the GUI server name.
	 */
	public final static String DAEMON_SET_POPUP_STATUS = "set_popup_status";
	public final static String DAEMON_GET_POPUP_STATUS = "get_popup_status";
	
	// XmlRPC internal daemon functions
	// ---------------------------------------------------------------
	public final static String DAEMON_GUI_SHOW_POPUP = "gui.showPopup";

	/**
	 * These names use a namespace, a dot and a method name, unlike the flat names above.
	 */
	public final static String DAEMON_LOG_DBSTRUCTURE = "log.logDbStructure";
	public final static String DAEMON_LOG_CSV_ONLY = "log.logCsv";
	public final static String DAEMON_LOG_GETBESTMATCH = "log.logGetBestMatchId";


	public final static String DAEMON_UTIL_RAND = "util.rand";

}
