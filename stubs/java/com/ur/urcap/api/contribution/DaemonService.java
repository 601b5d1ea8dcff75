// Stand-in for the robot GUI host's URCap API (written from the plug-in's calls).

package com.ur.urcap.api.contribution;

import java.net.URL;

public interface DaemonService {

	void init(DaemonContribution daemonContribution);

	URL getExecutable();
}
