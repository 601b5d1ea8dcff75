// Stand-in for the robot GUI host's URCap API (written from the plug-in's calls).

package com.ur.urcap.api.contribution;

import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;

import java.io.InputStream;

public interface ProgramNodeService {

	String getId();

	String getTitle();

	InputStream getHTML();

	boolean isDeprecated();

	boolean isChildrenAllowed();

	ProgramNodeContribution createNode(URCapAPI api, DataModel model);
}
