/*
 * Applies the user centre's sync progress to its views on the main thread. Other code posts
 * messages whose what code picks the step; for the spinner steps, obj is the spinner view.
 */
package com.bratania.ui.activities;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.bratania.R;

/**
 * The user centre's sync steps: 100127 show the spinner (obj), 100128 hide it, 100129 busy,
 * 100130 syncing, 100131 failed.
 */
class UserCenterHandler extends Handler {

	private final UserCenterActivity activity;

	UserCenterHandler(UserCenterActivity activity) {
		// Bound to the main looper, so messages sent from any thread are handled where views may
		// be touched.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 100127:
				UserCenterActivity.showSpinner(activity, (View) msg.obj);
				break;
			case 100128:
				((View) msg.obj).clearAnimation();
				((View) msg.obj).setVisibility(View.GONE);
				break;
			case 100129:
				UserCenterActivity.showLastUpdateText(activity, R.string.UserCenterActivity_sync_busy);
				break;
			case 100130:
				// The colour is set before the text so the status appears in its new colour at
				// once; the busy step sets no colour and keeps the last one.
				UserCenterActivity.setLastUpdateTextColor(activity, Color.DKGRAY);
				UserCenterActivity.showLastUpdateText(activity, R.string.UserCenterActivity_syncing);
				break;
			case 100131:
				UserCenterActivity.setLastUpdateTextColor(activity, Color.RED);
				UserCenterActivity.showLastUpdateText(activity, R.string.UserCenterActivity_sync_failed);
				break;
		}
	}
}
