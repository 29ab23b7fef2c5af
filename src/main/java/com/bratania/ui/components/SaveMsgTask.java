/*
 * Runs for CloudJsBridge. It calls ApplicationUtils.sendMessage with the signed-in username, then
 * inserts the sent message into CLOUD_MSG.
 */
package com.bratania.ui.components;

import android.content.ContentValues;

import com.bratania.model.cloud.CloudDatabase;
import com.bratania.ui.activities.MainActivity;
import com.bratania.utils.ApplicationUtils;

import org.json.JSONObject;

/**
 * Sends a page's message ({"to", "text"}) through the server and keeps it as sent (tp 1).
 */
class SaveMsgTask implements Runnable {

	private final CloudJsBridge bridge;
	private final JSONObject message;

	SaveMsgTask(CloudJsBridge bridge, JSONObject message) {
		this.bridge = bridge;
		this.message = message;
	}

	@Override
	public void run() {
		// optString does not throw on a missing key, so a message without to or text is still
		// sent.
		String to = message.optString("to");
		String text = message.optString("text");
		JSONObject sent = ApplicationUtils.sendMessage(MainActivity.userInfo.username, to, text);
		// A null reply means nothing was sent. In that case the database is never opened and
		// nothing is stored.
		if (sent == null) {
			return;
		}
		CloudDatabase db = new CloudDatabase(bridge.context).open();
		ContentValues values = new ContentValues();
		// _to stores the value that upsertUser returns for the recipient's name, not the name
		// itself.
		values.put("_to", db.upsertUser(to, "", null));
		values.put("tp", "1");
		values.put("txt", text);
		// The date and sid come from the server's reply, not from the device.
		values.put("_date", sent.optString("date"));
		values.put("sid", sent.optLong("sid"));
		db.db.insert("CLOUD_MSG", null, values);
		db.helper.close();
	}
}
