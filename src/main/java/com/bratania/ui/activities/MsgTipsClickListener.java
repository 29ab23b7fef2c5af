/*
 * Ignores the given activity and opens the message centre through the static
 * MainActivity.instance.
 */
package com.bratania.ui.activities;

import android.view.View;

/**
 * The message badge opens the message centre.
 */
class MsgTipsClickListener implements View.OnClickListener {

	MsgTipsClickListener(UserCenterActivity activity) {
	}

	@Override
	public void onClick(View v) {
		MainActivity.instance.openMessageCenter();
	}
}
