/*
 * isEseries is true when the URCap system API reports software major version 5 or higher.
 */
package com.sollebex.smartlogger.impl.utils;

import com.ur.urcap.api.domain.URCapAPIFacade;

public class Version {

	public static boolean isEseries() {
		return URCapAPIFacade.getSystemAPI().getSoftwareVersion().getMajorVersion() >= 5;
	}


}
