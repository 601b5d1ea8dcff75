// Stand-in for the robot GUI host's URCap API (written from the plug-in's calls).

package com.ur.urcap.api.domain;

public class SystemAPI {

	/**
	 * Gives major version 5 unless set, unlike the real host, which reports its installed version.
	 */
	private volatile SoftwareVersion softwareVersion = new SoftwareVersion(5);

	SystemAPI() {
	}

	public SoftwareVersion getSoftwareVersion() {
		return softwareVersion;
	}

	void setSoftwareVersion(SoftwareVersion softwareVersion) {
		this.softwareVersion = softwareVersion;
	}
}
