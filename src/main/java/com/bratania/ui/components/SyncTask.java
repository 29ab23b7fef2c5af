/*
 * Reads the stored last id from CLOUD_LASTID and asks the server for the signed-in user's newer
 * messages. Each message is inserted into CLOUD_MSG, and the highest sid seen is written back.
 * Everything happens on the thread that runs this task.
 */
package com.bratania.ui.components;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratania.model.cloud.CloudDatabase;
import com.bratania.ui.activities.MainActivity;
import com.bratania.utils.ApplicationUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the user's messages newer than the last one kept, keeps them as received (tp 0) and
 * moves the last id on.
 */
class SyncTask implements Runnable {

	private final CloudJsBridge bridge;
	private final JSONObject request;

	SyncTask(CloudJsBridge bridge, JSONObject request) {
		this.bridge = bridge;
		this.request = request;
	}

	@Override
	public void run() {
		CloudDatabase db = new CloudDatabase(bridge.context).open();
		Cursor last = db.db.rawQuery("select msgid from CLOUD_LASTID limit 1", null);
		// With no row in CLOUD_LASTID, the start is 0.
		long lastId = last.moveToFirst() ? last.getLong(0) : 0;
		last.close();
		JSONArray messages = ApplicationUtils.fetchMessages(MainActivity.userInfo.username,
				request.optLong("lastid", lastId));
		// A null reply skips the loop, but the update below still runs and writes the same id
		// again.
		for (int i = 0; messages != null && i < messages.length(); i++) {
			JSONObject message = messages.optJSONObject(i);
			ContentValues values = new ContentValues();
			values.put("mu", db.upsertUser(message.optString("from"), "", null));
			// Received messages get _to "0" and the sender's value in mu, whereas SaveMsgTask puts
			// the recipient in _to.
			values.put("_to", "0");
			values.put("tp", "0");
			values.put("txt", message.optString("text"));
			values.put("_date", message.optString("date"));
			values.put("sid", message.optLong("sid"));
			db.db.insert("CLOUD_MSG", null, values);
			// For example, a stored 40 and sids 41, 43 and 42 leave 43. A message without a sid
			// counts as 0 and never lowers the id.
			lastId = Math.max(lastId, message.optLong("sid"));
		}
		ContentValues values = new ContentValues();
		values.put("msgid", lastId);
		// The update has no where clause, so it changes every row. If the table has no row,
		// nothing is written.
		db.db.update("CLOUD_LASTID", values, null, null);
		db.helper.close();
	}
}
