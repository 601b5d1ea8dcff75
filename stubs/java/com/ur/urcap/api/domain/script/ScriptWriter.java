// Stand-in for the robot GUI host's URCap API (written from the plug-in's calls).

package com.ur.urcap.api.domain.script;

import java.util.ArrayList;
import java.util.List;

public class ScriptWriter {

	private final List<String> lines = new ArrayList<String>();

	public ScriptWriter() {
	}

	public void appendLine(String line) {
		lines.add(line);
	}

	public String generateScript() {
		return String.join("\n", lines);
	}
}
