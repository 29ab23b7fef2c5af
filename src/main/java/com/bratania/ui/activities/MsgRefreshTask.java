/*
 * When run, it reads the logged-in username and starts a background thread. That thread fetches
 * the messages, turns each into a title/text map, and sends the maps as message 1 to the
 * activity's handler.
 */
package com.bratania.ui.activities;

import com.bratania.utils.ApplicationUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the user's messages off the UI thread and hands them to the list.
 */
class MsgRefreshTask implements Runnable {

	private final MsgCenterActivity activity;

	MsgRefreshTask(MsgCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// With no logged-in user nothing is fetched, and the shown list stays as it was.
		if (MainActivity.userInfo == null) {
			return;
		}
		final String username = MainActivity.userInfo.username;
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONArray messages = ApplicationUtils.getMessages(username);
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				// A null result gives an empty list, which clears the shown messages.
				for (int i = 0; messages != null && i < messages.length(); i++) {
					JSONObject message = messages.optJSONObject(i);
					Map<String, String> row = new HashMap<String, String>();
					row.put("title", message.optString("title"));
					row.put("text", message.optString("text"));
					rows.add(row);
				}
				activity.handler.sendMessage(activity.handler.obtainMessage(1, rows));
			}
		}).start();
	}
}
