// Stand-in for the robot GUI host's URCap API (written from the plug-in's calls).

package com.ur.urcap.api.domain.program.nodes;

import com.ur.urcap.api.contribution.ProgramNodeService;

public interface ProgramNodeFactory {

	ProgramNode createURCapProgramNode(Class<? extends ProgramNodeService> serviceClass);
}
