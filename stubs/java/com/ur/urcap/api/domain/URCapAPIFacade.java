// Stand-in for the robot GUI host's URCap API (written from the plug-in's calls).

package com.ur.urcap.api.domain;

public class URCapAPIFacade {

	private static final SystemAPI systemAPI = new SystemAPI();

	private URCapAPIFacade() {
	}

	public static SystemAPI getSystemAPI() {
		return systemAPI;
	}

	/** For the stand-in host: the software major version the plug-in sees (default 5). */
	public static void setSoftwareVersion(int major) {
		systemAPI.setSoftwareVersion(new SoftwareVersion(major));
	}
}
