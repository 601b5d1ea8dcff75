/*
 * Registers the memory test node type. It serves the node's HTML straight from one classpath
 * resource on the e-series path, whatever the robot generation, allows child nodes, and creates a
 * MemoryTestProgramNodeContribution for each node.
 */
package com.sollebex.smartlogger.impl.program_nodes.memorytest;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;

import java.io.InputStream;

public class MemoryTestProgramNodeService implements ProgramNodeService {
	
	@Override
	public String getId() {
		return "MemoryTest";
	}

	@Override
	public String getTitle() {
		return "MemoryTest";
	}

	@Override
	public InputStream getHTML() {
		return getClass().getResourceAsStream("/html/eseries/program_nodes/memorytest/MemoryTest.html");
	}

	@Override
	public boolean isDeprecated() {
		return false;
	}

	/**
	 * Unlike the log menu node, this node lets other program nodes be nested under it.
	 */
	@Override
	public boolean isChildrenAllowed() {
		return true;
	}

	@Override
	public ProgramNodeContribution createNode(URCapAPI api, DataModel model) {
		return new MemoryTestProgramNodeContribution(api, model);
	}

}
