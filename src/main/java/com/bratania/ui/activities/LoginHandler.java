/*
 * Bound to the main looper, so LoginTask can send from its worker thread while the views are
 * updated on the UI thread.
 */
package com.bratania.ui.activities;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.bratania.R;
import com.bratania.model.items.UserInfoItem;

/**
 * The login's answer: 0 logged in (the user is kept and the user centre opens), 1 refused (obj is
 * the server's reason), 2 the server can't be reached.
 */
class LoginHandler extends Handler {

	private final LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Hidden for every outcome, before the answer is handled.
		activity.spinner.setVisibility(View.GONE);
		switch (msg.what) {
			case 0:
				MainActivity.instance.setUserInfo((UserInfoItem) msg.obj);
				MainActivity.instance.openUserCenter();
				activity.finish();
				break;
			case 1:
				activity.errorTips.setText((String) msg.obj);
				break;
			// Both 2 and any other what value show the network error.
			default:
				activity.errorTips.setText(R.string.login_error_net);
		}
	}
}
