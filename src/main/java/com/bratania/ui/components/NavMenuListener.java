/*
 * Dialog listener for a site's menu, created by CloudJsBridge. site holds every field as a string:
 * the id is parsed as an int and pinned is compared to "1".
 */
package com.bratania.ui.components;

import android.content.DialogInterface;

import com.bratania.model.NineDatabaseHelper;
import com.bratania.model.items.NineItem;
import com.bratania.ui.activities.MainActivity;

/**
 * A page's site menu (fields id|url|title|pinned): open it, pin it to the home grid or take it off,
 * or delete it from the grid.
 */
class NavMenuListener implements DialogInterface.OnClickListener {

	private final CloudJsBridge bridge;
	private final String[] site;

	NavMenuListener(CloudJsBridge bridge, String[] site) {
		this.bridge = bridge;
		this.site = site;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		NineDatabaseHelper grid = NineDatabaseHelper.getInstance(bridge.context);
		// The id is parsed before any branch, so a non-numeric id throws NumberFormatException
		// even for the open choice.
		int id = Integer.parseInt(site[0]);
		if (which == 0) {
			MainActivity.instance.loadHome(site[1]);
			return;
		}
		// Choice 1 on an unpinned site saves a NineItem built from its title and URL, with 2
		// beside the id and the current time. Choice 1 on a pinned site, and every choice from 2
		// up, deletes the id's items with the same 2.
		if (which == 1 && !"1".equals(site[3])) {
			grid.saveNineItem(new NineItem(id, 2, site[2], site[1], null, null, null, true, false, true,
					System.currentTimeMillis()));
		} else {
			grid.deleteItems(id, 2);
		}
		// Every grid change is followed by a panel refresh. The open choice returned earlier and
		// skips it.
		MainActivity.instance.refreshUrlNav();
	}
}
