package com.sollebex.smartlogger.impl.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BashTool {

	/**
	 * Runs the command with bash and returns what it printed (standard output and error), or the
	 * exception message when it could not run.
	 */
	public static String executeBashCommand(String command) {
		try {
			// stderr is merged into stdout, so errors appear in the returned text. Reading this
			// one stream to the end before waitFor keeps the process from blocking on a full pipe.
			Process process = new ProcessBuilder("bash", "-c", command).redirectErrorStream(true).start();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			InputStream in = process.getInputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				output.write(buffer, 0, n);
			}
			process.waitFor();
			// Uses the platform default charset. The exit code is not returned.
			return output.toString().trim();
		} catch (Exception e) {
			return e.getMessage();
		}
	}

	/**
	 * "major.minor.micro" of the python on the path; python 2 prints its version on stderr.
	 */
	public static String getPythonVersion() {
		// Example: "Python 3.8.10" gives "3.8.10".
		return executeBashCommand("python --version").replace("Python", "").trim();
	}
}
