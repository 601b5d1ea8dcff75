// Stand-in for the robot GUI host's URCap API (written from the plug-in's calls).

package com.ur.urcap.api.domain.program;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.structure.TreeNode;

public interface ProgramModel {

	ProgramNodeFactory getProgramNodeFactory();

	TreeNode getRootTreeNode(ProgramNodeContribution contribution);
}
