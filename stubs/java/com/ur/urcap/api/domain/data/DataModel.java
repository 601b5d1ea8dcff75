// Stand-in for the robot GUI host's URCap API (written from the plug-in's calls).

package com.ur.urcap.api.domain.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stores values in an ordered map; get gives the default only for a missing key, throwing
 * ClassCastException for another stored type.
 */
public class DataModel {

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public DataModel() {
	}

	public Map<String, Object> getValues() {
		return values;
	}

	public double get(String key, double defaultValue) {
		return values.containsKey(key) ? (Double) values.get(key) : defaultValue;
	}

	public int get(String key, int defaultValue) {
		return values.containsKey(key) ? (Integer) values.get(key) : defaultValue;
	}

	public String get(String key, String defaultValue) {
		return values.containsKey(key) ? (String) values.get(key) : defaultValue;
	}

	public boolean get(String key, boolean defaultValue) {
		return values.containsKey(key) ? (Boolean) values.get(key) : defaultValue;
	}

	public String[] get(String key, String[] defaultValue) {
		return values.containsKey(key) ? (String[]) values.get(key) : defaultValue;
	}

	public void set(String key, double value) {
		values.put(key, value);
	}

	public void set(String key, int value) {
		values.put(key, value);
	}

	public void set(String key, String value) {
		values.put(key, value);
	}

	public void set(String key, boolean value) {
		values.put(key, value);
	}

	public void set(String key, String[] value) {
		values.put(key, value);
	}
}
