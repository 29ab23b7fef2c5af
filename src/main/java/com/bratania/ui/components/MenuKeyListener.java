/*
 * Closes the options popup when the menu key arrives while it is showing, consuming the key; any
 * other key, or one arriving after the popup has closed, is passed on.
 */
package com.bratania.ui.components;

import android.view.KeyEvent;
import android.view.View;

final class MenuKeyListener implements View.OnKeyListener {
	final OptionsPopupWindow popup;

	MenuKeyListener(OptionsPopupWindow p) {
		this.popup = p;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU && popup.isShowing()) {
			popup.dismissReason = 1;
			popup.dismiss();
			return true;
		}
		return false;
	}

}
