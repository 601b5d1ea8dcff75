/*
 * Sends the inherited Translator's language lookups to a LanguageTool, which is built from the
 * same data and language directories that are passed to the superclass.
 */
package com.sollebex.smartlogger.impl.services;

import com.sollebex.cappytoolkit.localization.Translator;
import com.sollebex.smartlogger.impl.utils.LanguageTool;

public class SmartLoggerTranslator extends Translator {
	
	LanguageTool languageTool;

	
	public SmartLoggerTranslator(String dataDir, String langDir) {
		super(dataDir,langDir);
		languageTool = new LanguageTool(dataDir,langDir);
	}

	@Override
	public String getLanguage(String section, String componentId) {
		return languageTool.getText(section, componentId);
	}
}
