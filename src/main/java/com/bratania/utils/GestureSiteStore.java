/*
 * Keeps a two-level map of section to key to value in memory and mirrors it in a plain text file
 * under the app's files folder. The constructor loads the file if present; put and remove change
 * only memory, so save must be called to persist, and save rewrites the whole file. Every public
 * method locks the store, and linked maps keep sections and keys in insertion order, so a save
 * writes them back in the order they were read.
 */
package com.bratania.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Values by section and key, kept in the app's file gesture_sites as "[section]" lines followed by
 * "key=value" lines.
 */
public class GestureSiteStore {

	public File storeFile;
	private final Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

	public GestureSiteStore(Context context) throws IOException {
		storeFile = new File(context.getFilesDir(), "gesture_sites");
		if (storeFile.exists()) {
			load(storeFile);
		}
	}

	public synchronized void load(File file) throws IOException {
		// Clearing first makes load replace the contents rather than merge with them.
		sections.clear();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			Map<String, String> section = null;
			String line;
			while ((line = reader.readLine()) != null) {
				// A header must be the whole line, brackets at both ends; a repeated header
				// reopens the same section rather than starting a new one.
				if (line.startsWith("[") && line.endsWith("]")) {
					section = section(line.substring(1, line.length() - 1));
				} else if (section != null && line.indexOf('=') > 0) {
					section.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
				}
			}
		} finally {
			reader.close();
		}
	}

	private Map<String, String> section(String name) {
		Map<String, String> section = sections.get(name);
		if (section == null) {
			section = new LinkedHashMap<String, String>();
			sections.put(name, section);
		}
		return section;
	}

	public synchronized String getValue(String section, String key) {
		Map<String, String> values = sections.get(section);
		return values == null ? null : values.get(key);
	}

	/** Sets the value; a null value is kept as empty. */
	public synchronized void put(String section, String key, String value) {
		section(section).put(key, value == null ? "" : value);
	}

	public synchronized void remove(String section, String key) {
		Map<String, String> values = sections.get(section);
		if (values != null) {
			values.remove(key);
		}
	}

	/** Writes the store to its file; a failure is printed. */
	public synchronized void save() {
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(storeFile), "UTF-8");
			try {
				for (Map.Entry<String, Map<String, String>> section : sections.entrySet()) {
					writer.write("[" + section.getKey() + "]\n");
					for (Map.Entry<String, String> value : section.getValue().entrySet()) {
						writer.write(value.getKey() + "=" + value.getValue() + "\n");
					}
				}
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
