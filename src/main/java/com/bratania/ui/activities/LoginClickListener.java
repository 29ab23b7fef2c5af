/*
 * A click validates the fields. When one is empty it shows the error tip; otherwise it clears the
 * tip, shows the spinner and starts the login through LoginActivity.startLogin.
 */
package com.bratania.ui.activities;

import android.view.View;
import android.widget.EditText;

import com.bratania.R;

/**
 * Logs in with the typed name and password; an empty field is refused.
 */
class LoginClickListener implements View.OnClickListener {

	private final LoginActivity activity;
	private final EditText user;
	private final EditText password;

	LoginClickListener(LoginActivity activity, EditText user, EditText password) {
		this.activity = activity;
		this.user = user;
		this.password = password;
	}

	@Override
	public void onClick(View v) {
		// The name is trimmed but the password is kept as typed, so spaces in it count.
		String name = user.getText().toString().trim();
		String pass = password.getText().toString();
		if (name.length() == 0 || pass.length() == 0) {
			activity.errorTips.setText(R.string.login_error_tips);
			return;
		}
		// The spinner stays visible until LoginHandler hides it when the answer arrives.
		activity.errorTips.setText(null);
		activity.spinner.setVisibility(View.VISIBLE);
		LoginActivity.startLogin(activity, name, pass);
	}
}
