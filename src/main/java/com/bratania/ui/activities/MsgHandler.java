/*
 * Runs on the main looper, so list updates sent from the refresh thread are applied on the UI
 * thread. Message 1 carries a list of title/text maps for a two-line list.
 */
package com.bratania.ui.activities;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Message 1 shows the user's messages (obj) in the list.
 */
class MsgHandler extends Handler {

	private final MsgCenterActivity activity;

	MsgHandler(MsgCenterActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		// Other message codes are ignored, and obj must be a List or the cast throws.
		if (msg.what == 1) {
			((ListView) activity.findViewById(com.bratania.R.id.mc_listView)).setAdapter(new SimpleAdapter(activity,
					(List<Map<String, String>>) msg.obj, android.R.layout.simple_list_item_2,
					new String[] { "title", "text" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		}
	}
}
