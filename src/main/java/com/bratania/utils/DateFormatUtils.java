/*
 * Turns epoch times into text with a SimpleDateFormat pattern, the US locale and the default time
 * zone; formatTime scales seconds to milliseconds and hands on to format.
 */
package com.bratania.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as text in a pattern: formatTime takes seconds, format milliseconds.
 */
public final class DateFormatUtils {

	public static String formatTime(long seconds, String pattern) {
		return format(seconds * 1000L, pattern);
	}

	public static String format(long millis, String pattern) {
		// A fresh formatter per call, since SimpleDateFormat instances must not be shared between
		// threads.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
	}
}
