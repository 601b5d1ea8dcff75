// Stand-in for the robot GUI host's URCap API (written from the plug-in's calls).

package com.ur.urcap.api.contribution;

import com.ur.urcap.api.domain.script.ScriptWriter;

public interface InstallationNodeContribution {

	void openView();

	void closeView();

	void generateScript(ScriptWriter writer);
}
