/*
 * Program node contribution for a test node that stores nothing and emits no script. It always
 * reports itself as defined, and opening its view only calls the inherited getGlobalVariables.
 */
package com.sollebex.smartlogger.impl.program_nodes.memorytest;

import com.sollebex.cappytoolkit.CappyProgramNodeContribution;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;

public class MemoryTestProgramNodeContribution extends CappyProgramNodeContribution {

	public MemoryTestProgramNodeContribution(URCapAPI api, DataModel model) {
		super(api, model);
	}

	@Override
	public void openView() {
		getGlobalVariables();
	}

	@Override
	public void closeView() {
	}

	@Override
	public String getTitle() {
		return "MemoryTest";
	}

	@Override
	public boolean isDefined() {
		return true;
	}

	@Override
	public void generateScript(ScriptWriter writer) {
	}
}
