package com.sollebex.cappytoolkit;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;

/**
 * Base for installation node contributions. The API and data model go straight to CappyInterface,
 * and subclasses must still implement every InstallationNodeContribution callback.
 */
public abstract class CappyInstallationNodeContribution extends CappyInterface
		implements InstallationNodeContribution {
	/**
	 * 
	 * Base constructor for installation node contributions.
	 * 
	 * 
	 * @param api       - this is the "URCapAPI" it contains the necessary
	 *                  informations/functions to create a program node
	 * @param dataModel - this is our program data method, see {@link DataModel}for
	 *                  more detail
	 */
	protected CappyInstallationNodeContribution(URCapAPI api, DataModel dataModel) {
		super(api, dataModel);
	}
}
