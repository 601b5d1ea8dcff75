// Stand-in for the robot GUI host's URCap API (written from the plug-in's calls).

package com.ur.urcap.api.domain.program.structure;

import com.ur.urcap.api.domain.program.nodes.ProgramNode;

import java.util.List;

public interface TreeNode {

	TreeNode addChild(ProgramNode programNode) throws TreeStructureException;

	List<TreeNode> getChildren();

	boolean removeChild(TreeNode child);

	void setChildSequenceLocked(boolean locked);
}
