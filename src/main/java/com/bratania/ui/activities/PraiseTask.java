/*
 * Sends the praise for the shown plugin in the background. On the UI thread it stores the returned
 * count under the plugin's id and redraws the praise state.
 */
package com.bratania.ui.activities;

import android.os.AsyncTask;

import com.bratania.utils.ApplicationUtils;

/**
 * Praises the shown app on the server and records its new count here.
 */
class PraiseTask extends AsyncTask<Integer, Void, Integer> {

	private final AppDetailActivity activity;

	PraiseTask(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		return ApplicationUtils.praiseApp(activity.plugin.getId());
	}

	@Override
	protected void onPostExecute(Integer up) {
		// A negative count leaves the state as it was; resetPraising runs either way.
		if (up >= 0) {
			activity.praisedMap.put(activity.plugin.getId(), up);
			activity.updatePraiseState();
		}
		AppDetailActivity.resetPraising(activity);
	}
}
