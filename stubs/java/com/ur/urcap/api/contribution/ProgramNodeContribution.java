// Stand-in for the robot GUI host's URCap API (written from the plug-in's calls).

package com.ur.urcap.api.contribution;

import com.ur.urcap.api.domain.script.ScriptWriter;

public interface ProgramNodeContribution {

	void openView();

	void closeView();

	String getTitle();

	boolean isDefined();

	void generateScript(ScriptWriter writer);
}
