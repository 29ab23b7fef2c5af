/*
 * Closes the options popup on the first touch-down in the view it is attached to, consuming that
 * event; any other touch action passes through.
 */
package com.bratania.ui.components;

import android.view.MotionEvent;
import android.view.View;

final class DismissOnTouchListener implements View.OnTouchListener {
	final OptionsPopupWindow popup;

	DismissOnTouchListener(OptionsPopupWindow p) {
		this.popup = p;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			popup.dismissReason = 1;
			popup.dismiss();
			return true;
		}
		return false;
	}

}
