/*
 * Builds the long-press menu for the finished downloads list. It reuses ContextMenuListener's
 * itemOf to find the child row's download and its add to attach the URL and save path to every
 * entry. Group rows yield no item and get no entries.
 */
package com.bratania.ui.components;

import android.view.ContextMenu;
import android.view.View;
import android.widget.ExpandableListView;

import com.bratania.R;
import com.bratania.download.DownloadItem;

/**
 * A finished download's long-press menu: open, download again, delete, copy the URL.
 */
class FinishContextMenuListener implements View.OnCreateContextMenuListener {

	private final DownloadView view;
	private final ExpandableListView listView;

	FinishContextMenuListener(DownloadView view, ExpandableListView listView) {
		this.view = view;
		this.listView = listView;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		DownloadItem item = ContextMenuListener.itemOf(listView, menuInfo);
		if (item != null) {
			menu.setHeaderTitle(item.fileName);
			// Ids 2, 3 and 5 appear only in this menu, while 8 matches the downloading list's
			// copy-URL entry, so both copy actions share one id.
			ContextMenuListener.add(menu, 2, R.string.Commons_Open, item);
			ContextMenuListener.add(menu, 3, R.string.download_redowntext, item);
			ContextMenuListener.add(menu, 5, R.string.Commons_Delete, item);
			ContextMenuListener.add(menu, 8, R.string.Commons_CopyUrl, item);
		}
	}
}
