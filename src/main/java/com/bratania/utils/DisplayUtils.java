/*
 * Converts between density-independent and physical pixels using the display density of the
 * context's resources, rounding to the nearest whole pixel.
 */
package com.bratania.utils;

import android.content.Context;

/**
 * Between pixels and density-independent pixels of a context's display.
 */
public final class DisplayUtils {

	public static int dipToPx(Context context, float dip) {
		// Adding 0.5 before the cast rounds positive values: 3 dip at density 1.5 gives 4.5 + 0.5,
		// so 5 px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int pxToDip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
