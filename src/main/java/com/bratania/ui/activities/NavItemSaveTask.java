/*
 * Stores one site on the home grid and marks it added. Back on the UI thread, it refreshes both
 * nav lists and calls MainActivity's refreshUrlNav so their entries and add buttons match.
 */
package com.bratania.ui.activities;

import android.graphics.Bitmap;

import com.bratania.model.NineDatabaseHelper;
import com.bratania.model.items.NineItem;
import com.bratania.model.items.NineNetItem;

/**
 * Puts a site on the home grid: its icon scaled and saved, its row in nine_list. A recommended
 * site (id of its own) is kept as type 1, any other as type 2 with the next free id.
 */
class NavItemSaveTask implements Runnable {

	private final NavCenterActivity activity;
	private final NineNetItem item;

	NavItemSaveTask(NavCenterActivity activity, int position, NineNetItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void run() {
		NineDatabaseHelper db = NineDatabaseHelper.getInstance(activity);
		int tp = item.id >= 0 ? 1 : 2;
		// Example: with getMaxPid() returning 7, a custom site gets id 8; if it returned -1, the
		// max with 0 gives id 0.
		int id = item.id >= 0 ? item.id : (int) Math.max(db.getMaxPid() + 1, 0);
		String iconPath = item.icon == null ? null : activity.saveNavImage(item.icon, "navicon", Bitmap.CompressFormat.PNG);
		db.saveNineItem(new NineItem(id, tp, item.name, item.url, null, item.icon, iconPath, true, false, true,
				System.currentTimeMillis()));
		// Set before the UI refresh, so the redrawn rows show the button disabled.
		item.isadd = true;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.tab1Adapter != null) {
					activity.tab1Adapter.notifyDataSetChanged();
				}
				if (activity.tab2Adapter != null) {
					activity.tab2Adapter.notifyDataSetChanged();
				}
				MainActivity.instance.refreshUrlNav();
			}
		});
	}
}
