/*
 * Creates one shared translator on first request, using the fixed path and name passed to its
 * constructor, and returns that same translator on later calls.
 */
package com.sollebex.smartlogger.impl.services;

public class SmartLoggerTranslationService {

	private static SmartLoggerTranslator smartLoggerTranslator;

	public static SmartLoggerTranslator getTranslator() {
		if (smartLoggerTranslator == null) {
			smartLoggerTranslator = new SmartLoggerTranslator("/programs/.dti/smartlogger", "languages");
		}
		return smartLoggerTranslator;
	}
}
