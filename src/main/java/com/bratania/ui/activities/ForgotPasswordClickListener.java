/*
 * Reuses RegisterClickListener with the path "/password" in place of its own.
 */
package com.bratania.ui.activities;

/**
 * Opens the server's page for a forgotten password in the browser.
 */
class ForgotPasswordClickListener extends RegisterClickListener {

	ForgotPasswordClickListener(LoginActivity activity) {
		super(activity, "/password");
	}
}
