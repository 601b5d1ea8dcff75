/*
 * Holds shared constants: the TCP port on which the XML-RPC client reaches the daemon on the local
 * host, a second GUI server port, folder and file names for data, temporary and log storage, and
 * the console prompt, version and cloud folder labels.
 */
package com.sollebex.smartlogger.impl.company;

public class CompanyInfo {
	// Daemon service
	public final static int DAEMON_TCP_PORT = 1801;
	public final static int GUI_SERVER_TCP_PORT = 1802;
	
	// Server dir names:
	public final static String DATA_FOLDER_NAME = "/programs/.dti/smartlogger";
	public final static String DATA_TEMP = "/tmp/.dti/smartlogger";
	public final static String LANGUAGE_DIR = "languages";
	public final static String LOG_FOLDER_NAME = "logs";
	public final static String LOG_FOLDER_HEARBEAT_NAME = ".heartbeat";
	public final static String LOG_SYNC_FOLDER_NAME = ".logs_sync";
	public final static String LOG_FILE_NAME = "log.txt";

	// GUI User info:	
	public final static String CONSOLE_USER = "DTISmartLogger>";
	public final static String VERSION = "1.2.8-Bluebell";
	public final static String CLOUD_FOLDER = "cloud";
}
