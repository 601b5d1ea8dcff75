// Stand-in for the robot GUI host's URCap API (written from the plug-in's calls).

package com.ur.urcap.api.contribution;

import java.net.URL;

public interface DaemonContribution {

	enum State {
		RUNNING, STOPPED, ERROR
	}

	void installResource(URL url);

	void start();

	void stop();

	State getState();
}
