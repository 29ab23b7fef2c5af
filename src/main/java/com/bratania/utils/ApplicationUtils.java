package com.bratania.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.bratania.HHApp;

/**
 * App-wide helpers.
 */
public final class ApplicationUtils {

	public static int dpToPx(float dp) {
		return (int) (dp * HHApp.getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth() {
		return HHApp.getContext().getResources().getDisplayMetrics().widthPixels;
	}

	/** Frees a bitmap's pixels; null and recycled bitmaps are let be. */
	public static void releaseBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/** Asks a yes/no question; yes runs the listener. */
	public static void showConfirmDialog(Context context, int messageId, DialogInterface.OnClickListener onYes) {
		new AlertDialog.Builder(context)
				.setMessage(messageId)
				.setPositiveButton(android.R.string.yes, onYes)
				.setNegativeButton(android.R.string.no, null)
				.show();
	}
}
