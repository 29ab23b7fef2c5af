/*
 * Saves and loads a map of app id to praise count through java.util.Properties, converting the
 * numbers to and from strings; load returns a concurrent map the caller can update from several
 * threads.
 */
package com.bratania.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The praise counts of the apps praised here, by app id, in a file of "id=count" lines.
 */
public final class PraiseStore {

	public static void save(Map<Integer, Integer> praised, File dir, String name) throws IOException {
		Properties lines = new Properties();
		for (Map.Entry<Integer, Integer> entry : praised.entrySet()) {
			lines.setProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
		}
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		try {
			// Properties writes its entries in no fixed order, so ids may come back in any order.
			lines.store(out, null);
		} finally {
			out.close();
		}
	}

	/** The saved counts; empty when there are none. */
	public static Map<Integer, Integer> load(File dir, String name) {
		Map<Integer, Integer> praised = new ConcurrentHashMap<Integer, Integer>();
		File file = new File(dir, name);
		// A missing file yields an empty map; a read failure is printed and also gives an empty
		// map, since parsing starts only after load succeeds.
		if (file.exists()) {
			Properties lines = new Properties();
			try {
				FileInputStream in = new FileInputStream(file);
				try {
					lines.load(in);
				} finally {
					in.close();
				}
				for (String id : lines.stringPropertyNames()) {
					praised.put(Integer.valueOf(id), Integer.valueOf(lines.getProperty(id)));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return praised;
	}
}
