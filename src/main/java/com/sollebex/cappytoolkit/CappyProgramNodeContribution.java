package com.sollebex.cappytoolkit;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;

public abstract class CappyProgramNodeContribution extends CappyInterface
		implements ProgramNodeContribution {
	protected ProgramNodeFactoryTool programNodeFactoryTool;
	/**
	 * 
	 * Base constructor for program node contributions. It also creates the
	 * {@link ProgramNodeFactoryTool} used to build the sub nodes of this node.
	 * 
	 * @param api       - this is the "URCapAPI" it contains the necessary
	 *                  informations/functions to create a program node
	 * @param dataModel - this is our program data method, see {@link DataModel}for
	 *                  more detail
	 */
	protected CappyProgramNodeContribution(URCapAPI api, DataModel dataModel) {
		super(api, dataModel);

		// Built after super() so that the tool gets this contribution as its parent. All of the
		// tool's tree lookups then resolve to this node's own subtree.
		programNodeFactoryTool=new ProgramNodeFactoryTool(api, this);
	}

}
