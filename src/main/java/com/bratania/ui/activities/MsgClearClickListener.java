/*
 * Empties the message list by sending message 1 with an empty list to the activity's handler,
 * which shows it as the list's data.
 */
package com.bratania.ui.activities;

import android.view.View;

import java.util.ArrayList;
import java.util.Map;

/**
 * Clears the shown messages.
 */
class MsgClearClickListener implements View.OnClickListener {

	private final MsgCenterActivity activity;

	MsgClearClickListener(MsgCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.handler.sendMessage(activity.handler.obtainMessage(1, new ArrayList<Map<String, String>>()));
	}
}
