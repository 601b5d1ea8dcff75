/*
 * Loads a two-level section-to-id text table from a JSON file chosen by the default locale's
 * language, and answers lookups from it. Loading happens once, in the constructor. getText reports
 * load failures and missing keys as returned text instead of throwing.
 */
package com.sollebex.smartlogger.impl.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sollebex.cappytoolkit.FileTool;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageTool {

	/**
	 * Set when loading throws; getText reports it once and clears it, and later calls return the
	 * generic load message.
	 */
	private boolean wrongFormat;

	Map<String, Map<String, String>> languageData;

	private String languageCode;

	private String languageDir;

	private String dataDir;

	public LanguageTool(String dataDir, String languageDir) {
		wrongFormat = false;
		this.dataDir = dataDir;
		this.languageDir = languageDir;
		getLanguageData();
	}

	public void getLanguageData() {
		languageData = new HashMap<String, Map<String, String>>();
		languageCode = Locale.getDefault().getLanguage();
		File file;

		// With the language de this reads de.json under languageDir in dataDir, and falls back to
		// en.json when readFile returns null.
		file = FileTool.readFile(languageDir + "/" + languageCode + ".json", dataDir);
		if (file == null) {
			file = FileTool.readFile(languageDir + "/en.json", dataDir);
		}

		
		Gson gson = new GsonBuilder().create();
		try{
			Type typeOfHashMap = new TypeToken<HashMap<String, HashMap<String, String>>>() {
			}.getType();
	
			// If neither file was found, file is null here, and the resulting exception sets
			// wrongFormat.
			Printer.println("Loading language file: "+ file.getAbsoluteFile());
			String str = FileTool.toString(file);

			// fromJson returns null for empty text; the table then stays empty, so getText reports
			// that the language couldn't be loaded.
			Map<String, Map<String, String>> read = gson.fromJson(str, typeOfHashMap);
			if (read != null) languageData = read;
		}catch(Exception e){
			e.printStackTrace();
			wrongFormat = true;
		}
	}

	/**
	 * Lookup goes section first, then component id. Each miss returns a message naming the missing
	 * key instead of null.
	 */
	public String getText(String section, String componentId) {
		if (languageData.isEmpty()) {
			if(wrongFormat){
				wrongFormat = false;
				return "language file: " + languageCode + ".json has wrong format!";
			}
			return "couldn't load language: " + languageCode;
		} else {
			Map<String, String> widgetSection = languageData.get(section);
			if (widgetSection == null) {
				// A null section skips the printed warning but still returns the not-found
				// message.
				if (section != null) {
					Printer.println("Cant find node " + section);
				}
				return "couldn't find node " + section;
			}

			String text = widgetSection.get(componentId);
			if (text == null) {
				Printer.println("Unable to find " + componentId);
			}
			return (text == null) ? "couldn't find id " + componentId : text;
		}
	}
}
