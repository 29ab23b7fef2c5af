/*
 * Answers the dialog's save choice by calling the activity's onClick with the save button's view,
 * so both take one path.
 */
package com.bratania.ui.activities;

import android.content.DialogInterface;

import com.bratania.R;

/**
 * Save, when leaving the drawing: as the save button does.
 */
class SaveClickListener implements DialogInterface.OnClickListener {

	private final GraffitiActivity activity;

	SaveClickListener(GraffitiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.onClick(activity.findViewById(R.id.savebutton));
	}
}
