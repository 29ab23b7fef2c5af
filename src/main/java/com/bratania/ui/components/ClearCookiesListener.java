/*
 * Confirm action of the clear-cookies dialog: it removes all cookies through the shared
 * CookieManager with no callback, so completion is not reported.
 */
package com.bratania.ui.components;

import android.content.DialogInterface;
import android.webkit.CookieManager;

/**
 * Removes every cookie once confirmed.
 */
class ClearCookiesListener implements DialogInterface.OnClickListener {

	ClearCookiesListener(CloudJsBridge bridge) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CookieManager.getInstance().removeAllCookies(null);
	}
}
