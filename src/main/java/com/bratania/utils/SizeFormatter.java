/*
 * Below 1024 bytes prints the exact count; otherwise divides by 1024 until under 1024 or at GB,
 * e.g. 5,000,000 bytes gives 4.8 MB.
 */
package com.bratania.utils;

import java.util.Locale;

/**
 * Byte counts for people: 512 B, 1.5 KB, 2.0 MB, 1.1 GB.
 */
public final class SizeFormatter {

	public static String formatSize(long size) {
		if (size < 1024) {
			return size + " B";
		}
		String[] units = { "KB", "MB", "GB" };
		double value = size / 1024.0;
		int unit = 0;
		// GB is the ceiling: two tebibytes print as 2048.0 GB.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f %s", value, units[unit]);
	}
}
