/*
 * Writes robot script lines through a ScriptWriter. The lines declare a status global, a getter
 * for it, and one wrapper function for each daemon logging call. Every wrapper follows the same
 * pattern. It calls a method on the proxy variable named by XMLRPC_SERVER, which these methods do
 * not declare. It then refreshes the status global from the daemon and shows a blocking error
 * popup if the call returned False. The caller chooses each wrapper's script name, so the same
 * name must be used when the program later calls it.
 */
package com.sollebex.smartlogger.impl.daemon_service;

import com.ur.urcap.api.domain.script.ScriptWriter;

public class SmartLoggerScripter  {

	/**
	 * Declares the status global with a default text, so the getter has a value before any log
	 * call. Emit it before the functions that assign to the global.
	 */
	public void generateResetOutputScript(ScriptWriter scriptWriter) {
		// Define URCAP status variable:            
		scriptWriter.appendLine("global " + SmartLoggerGlobalVariables.STATUS_MSG + " = \"no status message available\"");
	}

	/**
	 * Produces a script function that returns the current status global, for example
	 * getDTILoggerStatusMsg().
	 */
	public void generateOutputAccessFunctionScript(ScriptWriter scriptWriter) {
		scriptWriter.appendLine("def " + SmartLoggerGlobalVariables.GET_STATUS_MSG +"():");
		scriptWriter.appendLine("return " + SmartLoggerGlobalVariables.STATUS_MSG);
		scriptWriter.appendLine("end");
	}
	
	/**
	 * With functionName "dtilogger_start_log", this emits "def dtilogger_start_log():", then
	 * "local success = dtilogger_xmlrpc_server.log_start()", the status refresh, and the failure
	 * popup block.
	 */
	public void generateStartLogFunctionScript(ScriptWriter scriptWriter, String functionName) {
		scriptWriter.appendLine("def " + functionName +"():");
		scriptWriter.appendLine("local success = " + SmartLoggerGlobalVariables.XMLRPC_SERVER + "." + SmartLoggerGlobalVariables.DAEMON_LOG_START + "()");
		// The status is fetched whether or not the call succeeded, so a failure message from the
		// daemon is stored even when the popup appears.
		scriptWriter.appendLine("global " + SmartLoggerGlobalVariables.STATUS_MSG +" = " + SmartLoggerGlobalVariables.XMLRPC_SERVER + "." + SmartLoggerGlobalVariables.DAEMON_GET_STATUS_MSG + "()");
		scriptWriter.appendLine("if success == False:");
		// The popup arguments are message, title, warning False, error True, blocking True, so the
		// program waits until the operator dismisses it.
		scriptWriter.appendLine("popup(" + "\"Failed to start log\", \"Log start error\", False, True, True)");
		// The first end closes the if block and the second closes the def; dropping either leaves
		// the script unbalanced.
		scriptWriter.appendLine("end");	
		scriptWriter.appendLine("end");
	}
	
	public void generateStopLogFunctionScript(ScriptWriter scriptWriter, String functionName) {
		scriptWriter.appendLine("def " + functionName +"():");
		scriptWriter.appendLine("local success = " + SmartLoggerGlobalVariables.XMLRPC_SERVER + "." + SmartLoggerGlobalVariables.DAEMON_LOG_STOP + "()");
		scriptWriter.appendLine("global " + SmartLoggerGlobalVariables.STATUS_MSG +" = " + SmartLoggerGlobalVariables.XMLRPC_SERVER + "." + SmartLoggerGlobalVariables.DAEMON_GET_STATUS_MSG + "()");
		scriptWriter.appendLine("if success == False:");
		scriptWriter.appendLine("popup(" + "\"Failed to stop log\", \"Log stop error\", False, True, True)");
		scriptWriter.appendLine("end");	
		scriptWriter.appendLine("end");
	}

	/**
	 * The four add-data wrappers differ only in the daemon method and the popup text. Each takes a
	 * name and a value and forwards them in that order.
	 */
	public void generateAddStringDataToLogFunctionScript(ScriptWriter scriptWriter, String functionName) {
		scriptWriter.appendLine("def " + functionName +"(log_data_name,log_data_value):");
		scriptWriter.appendLine("local success = " + SmartLoggerGlobalVariables.XMLRPC_SERVER + "." + SmartLoggerGlobalVariables.DAEMON_LOG_ADD_DATA_AS_STRING + "(log_data_name,log_data_value)");
		scriptWriter.appendLine("global " + SmartLoggerGlobalVariables.STATUS_MSG +" = " + SmartLoggerGlobalVariables.XMLRPC_SERVER + "." + SmartLoggerGlobalVariables.DAEMON_GET_STATUS_MSG + "()");
		scriptWriter.appendLine("if success == False:");
		scriptWriter.appendLine("popup("+ "\"Failed to add string data to log\", \"Log error\", False, True, True)");
		scriptWriter.appendLine("end");	
		scriptWriter.appendLine("end");
	}
	
	public void generateAddIntegerDataToLogFunctionScript(ScriptWriter scriptWriter, String functionName) {
		scriptWriter.appendLine("def " + functionName +"(log_data_name,log_data_value):");
		scriptWriter.appendLine("local success = " + SmartLoggerGlobalVariables.XMLRPC_SERVER + "." + SmartLoggerGlobalVariables.DAEMON_LOG_ADD_DATA_AS_INTEGER + "(log_data_name,log_data_value)");
		scriptWriter.appendLine("global " + SmartLoggerGlobalVariables.STATUS_MSG +" = " + SmartLoggerGlobalVariables.XMLRPC_SERVER + "." + SmartLoggerGlobalVariables.DAEMON_GET_STATUS_MSG + "()");
		scriptWriter.appendLine("if success == False:");
		scriptWriter.appendLine("popup("+ "\"Failed to add integer data to log\", \"Log error\", False, True, True)");
		scriptWriter.appendLine("end");	
		scriptWriter.appendLine("end");
	}
	
	public void generateAddDoubleDataToLogFunctionScript(ScriptWriter scriptWriter, String functionName) {
		scriptWriter.appendLine("def " + functionName +"(log_data_name,log_data_value):");
		scriptWriter.appendLine("local success = " + SmartLoggerGlobalVariables.XMLRPC_SERVER + "." + SmartLoggerGlobalVariables.DAEMON_LOG_ADD_DATA_AS_DOUBLE + "(log_data_name,log_data_value)");
		scriptWriter.appendLine("global " + SmartLoggerGlobalVariables.STATUS_MSG +" = " + SmartLoggerGlobalVariables.XMLRPC_SERVER + "." + SmartLoggerGlobalVariables.DAEMON_GET_STATUS_MSG + "()");
		scriptWriter.appendLine("if success == False:");
		scriptWriter.appendLine("popup("+ "\"Failed to add double data to log\", \"Log error\", False, True, True)");
		scriptWriter.appendLine("end");	
		scriptWriter.appendLine("end");
	}
	
	public void generateAddBoolDataToLogFunctionScript(ScriptWriter scriptWriter, String functionName) {
		scriptWriter.appendLine("def " + functionName +"(log_data_name,log_data_value):");
		scriptWriter.appendLine("local success = " + SmartLoggerGlobalVariables.XMLRPC_SERVER + "." + SmartLoggerGlobalVariables.DAEMON_LOG_ADD_DATA_AS_BOOL + "(log_data_name,log_data_value)");
		scriptWriter.appendLine("global " + SmartLoggerGlobalVariables.STATUS_MSG +" = " + SmartLoggerGlobalVariables.XMLRPC_SERVER + "." + SmartLoggerGlobalVariables.DAEMON_GET_STATUS_MSG + "()");
		scriptWriter.appendLine("if success == False:");
		scriptWriter.appendLine("popup("+ "\"Failed to add bool data to log\", \"Log error\", False, True, True)");
		scriptWriter.appendLine("end");	
		scriptWriter.appendLine("end");
	}
	
	/**
	 * The four log-data wrappers take a single data argument, forward it unchanged, and share the
	 * same generic failure popup.
	 */
	public void generateLogStringDataFunctionScript(ScriptWriter scriptWriter, String functionName) {
		scriptWriter.appendLine("def " + functionName +"(data):");
		scriptWriter.appendLine("local success = " + SmartLoggerGlobalVariables.XMLRPC_SERVER + "." + SmartLoggerGlobalVariables.DAEMON_LOG_STRING_DATA + "(data)");
		scriptWriter.appendLine("global " + SmartLoggerGlobalVariables.STATUS_MSG +" = " + SmartLoggerGlobalVariables.XMLRPC_SERVER + "." + SmartLoggerGlobalVariables.DAEMON_GET_STATUS_MSG + "()");
		scriptWriter.appendLine("if success == False:");
		scriptWriter.appendLine("popup("+ "\"Failed to log\", \"Logging error\", False, True, True)");
		scriptWriter.appendLine("end");	
		scriptWriter.appendLine("end");
	}
	
	public void generateLogIntegerDataFunctionScript(ScriptWriter scriptWriter, String functionName) {
		scriptWriter.appendLine("def " + functionName +"(data):");
		scriptWriter.appendLine("local success = " + SmartLoggerGlobalVariables.XMLRPC_SERVER + "." + SmartLoggerGlobalVariables.DAEMON_LOG_INTEGER_DATA + "(data)");
		scriptWriter.appendLine("global " + SmartLoggerGlobalVariables.STATUS_MSG +" = " + SmartLoggerGlobalVariables.XMLRPC_SERVER + "." + SmartLoggerGlobalVariables.DAEMON_GET_STATUS_MSG + "()");
		scriptWriter.appendLine("if success == False:");
		scriptWriter.appendLine("popup("+ "\"Failed to log\", \"Logging error\", False, True, True)");
		scriptWriter.appendLine("end");	
		scriptWriter.appendLine("end");
	}
	
	public void generateLogDoubleDataFunctionScript(ScriptWriter scriptWriter, String functionName) {
		scriptWriter.appendLine("def " + functionName +"(data):");
		scriptWriter.appendLine("local success = " + SmartLoggerGlobalVariables.XMLRPC_SERVER + "." + SmartLoggerGlobalVariables.DAEMON_LOG_DOUBLE_DATA + "(data)");
		scriptWriter.appendLine("global " + SmartLoggerGlobalVariables.STATUS_MSG +" = " + SmartLoggerGlobalVariables.XMLRPC_SERVER + "." + SmartLoggerGlobalVariables.DAEMON_GET_STATUS_MSG + "()");
		scriptWriter.appendLine("if success == False:");
		scriptWriter.appendLine("popup("+ "\"Failed to log\", \"Logging error\", False, True, True)");
		scriptWriter.appendLine("end");	
		scriptWriter.appendLine("end");
	}
	
	public void generateLogBoolDataFunctionScript(ScriptWriter scriptWriter, String functionName) {
		scriptWriter.appendLine("def " + functionName +"(data):");
		scriptWriter.appendLine("local success = " + SmartLoggerGlobalVariables.XMLRPC_SERVER + "." + SmartLoggerGlobalVariables.DAEMON_LOG_BOOL_DATA + "(data)");
		scriptWriter.appendLine("global " + SmartLoggerGlobalVariables.STATUS_MSG +" = " + SmartLoggerGlobalVariables.XMLRPC_SERVER + "." + SmartLoggerGlobalVariables.DAEMON_GET_STATUS_MSG + "()");
		scriptWriter.appendLine("if success == False:");
		scriptWriter.appendLine("popup("+ "\"Failed to log\", \"Logging error\", False, True, True)");
		scriptWriter.appendLine("end");	
		scriptWriter.appendLine("end");
	}

	/**
	 * Converts each flag to the script literals True or False. For example, ("Done", "Info",
	 * false, false, true) emits popup("Done", "Info", False, False, True). The description and
	 * title are placed inside double quotes without escaping, so the text must not itself contain
	 * a double quote.
	 */
	public void generatePopUpScript(ScriptWriter scriptWriter, String description, String title, boolean isWarning, boolean isError, boolean isBlocking) {
		String warningStr = isWarning ? "True" : "False";
		String errorStr = isError ? "True" : "False";
		String blockingStr = isBlocking ? "True" : "False";
		scriptWriter.appendLine("popup(" + "\"" + description + "\", \"" + title + "\", " + warningStr + ", " + errorStr + ", " + blockingStr + ")");
	}
}
