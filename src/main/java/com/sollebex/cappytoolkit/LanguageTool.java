/*
 * Loads a two-level text table, keyed by node id and then component id, from the JSON file named
 * after the default locale's language code. If that file is not found, it loads en.json instead.
 * The constructor loads the table at once, and getLanguageData can be called again to reload it.
 * getText returns readable error strings instead of null when a lookup fails.
 */
package com.sollebex.cappytoolkit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageTool {

	private String dataDir;
	/**
	 * Set when parsing fails; getText reports it once, then clears it.
	 */
	private boolean wrongFormat = false;

	private String languageDir;
	Map<String, Map<String, String>> languageData;
	private String languageCode;

	public LanguageTool(String dataDir, String languageDir) {
		this.dataDir = dataDir;
		this.languageDir = languageDir;

		getLanguageData();
	}

	public void getLanguageData() {
		// Reset first, so a failed load leaves an empty table rather than stale entries.
		this.languageData = new HashMap<String, Map<String, String>>();
		this.languageCode = Locale.getDefault().getLanguage();

		File file = FileTool.readFile(languageDir + "/" + languageCode + ".json", dataDir);
		
		// fall back to english when no file exists for the current locale
		if (file == null) {
			file = FileTool.readFile(languageDir + "/en.json", dataDir);
		}
		
		Gson gson = new GsonBuilder().create();

		try {
			Type typeOfHashMap = new TypeToken<HashMap<String, HashMap<String, String>>>() {
			}.getType();
			String str = FileTool.toString(file);
			// fromJson returns null for empty or whitespace-only text: the table then stays empty,
			// as when loading fails.
			Map<String, Map<String, String>> read = gson.fromJson(str, typeOfHashMap);
			if (read != null) {
				this.languageData = read;
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.wrongFormat = true;
		}
	}

	public String getText(String nodeId, String compId) {

		// An empty table also results from a file holding just an empty object.
		if (languageData.isEmpty()) {
			if (wrongFormat) {
				// Cleared, so later calls return the load message instead.
				this.wrongFormat = false;
				return "language file: " + this.languageCode + ".json has wrong format!";
			}
			return "couldn't load language: " + this.languageCode;
		}

		Map<String, String> node = languageData.get(nodeId);
		if (node == null) {
			// A null id skips the console message but still gets the error string.
			if (nodeId != null) {
				System.out.println("Cant find node " + nodeId);
			}
			return "couldn't find node " + nodeId;
		}

		String returnData = node.get(compId);
		if (returnData == null) {
			System.out.println("Unable to find " + compId);
		}
		
		return (returnData == null) ? "couldn't find id " + compId : returnData;
	}
}
