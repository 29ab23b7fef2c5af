/*
 * Closes the login screen using the plain finish() of its parent class.
 */
package com.bratania.ui.activities;

/**
 * Closes the login screen.
 */
class BackClickListener extends DefaultBrowserBackListener {

	BackClickListener(LoginActivity activity) {
		super(activity);
	}
}
