/*
 * doInBackground fetches one catalogue page. onPostExecute hides the load-more bar, builds one
 * grid page for each of the tabs "recommend" and "baby", and gives the pager a new adapter over
 * all pages collected so far.
 */
package com.bratania.ui.activities;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.bratania.R;
import com.bratania.model.adapters.GridPagerAdapter;
import com.bratania.utils.ApplicationUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fetches a page of the wallpaper catalogue and shows its two lists in the centre's pager.
 */
class LoadWallTask extends AsyncTask<Integer, Void, JSONObject> {

	private final WallCenterActivity activity;

	LoadWallTask(WallCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	protected JSONObject doInBackground(Integer... pages) {
		// Only the first page number passed in is used.
		return ApplicationUtils.getWallpapers(pages[0]);
	}

	@Override
	protected void onPostExecute(JSONObject catalogue) {
		activity.loadMoreBar.setVisibility(View.GONE);
		// With no catalogue, a toast appears and no pages are added.
		if (catalogue == null) {
			Toast.makeText(activity, R.string.wallpaper_load_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		String[] tabs = { "recommend", "baby" };
		// Each tab's list goes to createPageView with its index i, and every call appends to
		// pageViews, so a second run adds two more pages.
		for (int i = 0; i < tabs.length; i++) {
			activity.pageViews.add(WallCenterActivity.createPageView(activity,
					ApplicationUtils.toWallPaperList(catalogue.optJSONArray(tabs[i])), i));
		}
		// The adapter gets a copy of pageViews, so later additions need a new adapter.
		activity.pager.setAdapter(new GridPagerAdapter(new ArrayList<View>(activity.pageViews)));
	}
}
