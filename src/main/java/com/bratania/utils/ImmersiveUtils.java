/*
 * Puts a window's decor view into sticky immersive mode, hiding the status bar over a stable
 * layout; isSupported tells whether the platform level has the sticky flag.
 */
package com.bratania.utils;

import android.os.Build;
import android.view.View;

/**
 * Full-screen (immersive) display of an activity's window, where the platform has it.
 */
public final class ImmersiveUtils {

	public static boolean isSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static void setupDecorView(View decorView) {
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
