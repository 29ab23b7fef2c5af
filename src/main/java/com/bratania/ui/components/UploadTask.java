/*
 * Builds form fields for the signed-in sender, the recipient and the push text, and attaches the
 * one file. It posts them as multipart to the server's /upload path on the thread that runs this
 * task.
 */
package com.bratania.ui.components;

import com.bratania.ui.activities.MainActivity;
import com.bratania.utils.ApplicationUtils;
import com.bratania.utils.UrlUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a page's file ({"file", "to", "text"}) to the server as a push to the user.
 */
class UploadTask implements Runnable {

	private final CloudJsBridge bridge;
	private final JSONObject upload;

	UploadTask(CloudJsBridge bridge, JSONObject upload) {
		this.bridge = bridge;
		this.upload = upload;
	}

	@Override
	public void run() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("tp", "1");
		params.put("from", MainActivity.userInfo.username);
		params.put("touname", upload.optString("to"));
		params.put("pushtext", upload.optString("text"));
		Map<String, File> files = new HashMap<String, File>();
		File file = new File(upload.optString("file"));
		// The part is keyed by the file's name, so /sdcard/a.jpg is sent as a.jpg.
		files.put(file.getName(), file);
		try {
			UrlUtils.postMultipart(ApplicationUtils.getServerUrl() + "/upload", params, files);
		} catch (java.io.IOException e) {
			// An IOException only prints its stack trace, and nothing reports the outcome back to
			// the page.
			e.printStackTrace();
		}
	}
}
