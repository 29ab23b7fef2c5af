/*
 * Given to the graffiti screen's dialog, it finishes GraffitiActivity whichever button it is set
 * on, so nothing drawn is written out.
 */
package com.bratania.ui.activities;

import android.content.DialogInterface;

/**
 * Leaves the drawing without saving it.
 */
class DontSaveClickListener implements DialogInterface.OnClickListener {

	private final GraffitiActivity activity;

	DontSaveClickListener(GraffitiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
