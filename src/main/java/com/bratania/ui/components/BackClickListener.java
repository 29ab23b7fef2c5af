/*
 * Finishes the activity hosting the downloads screen when its back button is tapped; the context
 * passed in must be that Activity, since it is cast.
 */
package com.bratania.ui.components;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * The downloads screen's back button closes it.
 */
class BackClickListener implements View.OnClickListener {

	private final Context context;

	BackClickListener(DownloadView view, Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		((Activity) context).finish();
	}
}
