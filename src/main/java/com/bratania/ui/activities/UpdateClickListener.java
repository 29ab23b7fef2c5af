/*
 * Checks for an app update off the main thread and reports the result. A worker thread fetches the
 * latest-version JSON, then passes it back to the activity's UI thread. There it is compared with
 * the running version name, and the result is either a toast or a download started through the
 * shared DownloadManager.
 */
package com.bratania.ui.activities;

import android.view.View;
import android.widget.Toast;

import com.bratania.R;
import com.bratania.ui.components.DownloadManager;
import com.bratania.utils.ApplicationUtils;

import org.json.JSONObject;

/**
 * Asks the server for the latest version: a newer one is downloaded, else this one is up to date.
 */
class UpdateClickListener implements View.OnClickListener {

	private final AboutActivity activity;

	UpdateClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The network lookup runs on a new thread so the click returns at once; each click starts
		// another thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject latest = ApplicationUtils.getLatestVersion();
				// Toasts and starting the download must happen on the UI thread, so the result is
				// handed back through runOnUiThread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String current = MainActivity.getVersionName();
						if (latest == null) {
							Toast.makeText(activity, R.string.about_update_failed, Toast.LENGTH_SHORT).show();
						} else if (current.equals(latest.optString("version"))) {
							Toast.makeText(activity, R.string.about_up_to_date, Toast.LENGTH_SHORT).show();
						} else {
							DownloadManager.getInstance(activity).startDownload(latest.optString("url"));
							Toast.makeText(activity, activity.getString(R.string.about_update_found, latest.optString("version")),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}
}
