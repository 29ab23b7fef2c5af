/*
 * Works as RegisterClickListener, with the path /account in place of /register.
 */
package com.bratania.ui.activities;

/**
 * Opens the server's account settings page in the browser.
 */
class SettingClickListener extends RegisterClickListener {

	SettingClickListener(UserCenterActivity activity) {
		super(activity, "/account");
	}
}
