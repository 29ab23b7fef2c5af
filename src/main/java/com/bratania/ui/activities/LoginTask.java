/*
 * Runs off the UI thread and always sends exactly one message to activity.handler, which
 * LoginHandler handles. A null answer gives 2, an answer with "error" gives 1, and anything else
 * gives 0.
 */
package com.bratania.ui.activities;

import android.os.Message;

import com.bratania.model.items.UserInfoItem;
import com.bratania.utils.ApplicationUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Asks the server to log in: 0 with the user's facts, 1 with its refusal, 2 when it can't be
 * reached.
 */
class LoginTask implements Runnable {

	private final LoginActivity activity;
	private final String username;
	private final String password;

	LoginTask(LoginActivity activity, String username, String password) {
		this.activity = activity;
		this.username = username;
		this.password = password;
	}

	@Override
	public void run() {
		JSONObject answer = ApplicationUtils.login(username, password);
		Message msg;
		if (answer == null) {
			msg = Message.obtain(activity.handler, 2);
		} else if (answer.has("error")) {
			msg = Message.obtain(activity.handler, 1, answer.optString("error"));
		} else {
			// Gson maps the answer's fields onto UserInfoItem.
			UserInfoItem user = new Gson().fromJson(answer.toString(), UserInfoItem.class);
			// Forced to 1 so that openUserCenter and getUserInfoJson treat the user as signed in.
			user.islogin = 1;
			msg = Message.obtain(activity.handler, 0, user);
		}
		activity.handler.sendMessage(msg);
	}
}
