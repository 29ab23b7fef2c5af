/*
 * Builds the long-press menu for the downloading list; itemOf and add are shared with the finished
 * list's menu. A child row's item is found from its packed list position. Each menu entry gets an
 * Intent holding that item's URL and save path, so the handler that receives the chosen id can act
 * on the right download.
 */
package com.bratania.ui.components;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ExpandableListView;

import com.bratania.R;
import com.bratania.download.DownloadItem;

/**
 * A download's long-press menu in the downloading list: cancel, pause, resume, copy the URL. The
 * items carry the download's URL and path; the activity runs them by id.
 */
class ContextMenuListener implements View.OnCreateContextMenuListener {

	private final DownloadView view;
	private final ExpandableListView listView;

	ContextMenuListener(DownloadView view, ExpandableListView listView) {
		this.view = view;
		this.listView = listView;
	}

	/** The download under a context menu, or null on a group row. */
	static DownloadItem itemOf(ExpandableListView listView, ContextMenu.ContextMenuInfo menuInfo) {
		// The cast requires the menu to belong to an ExpandableListView; the packed long holds the
		// row type, group index and child index together.
		long packed = ((ExpandableListView.ExpandableListContextMenuInfo) menuInfo).packedPosition;
		// Group headers give no item, since only child rows are downloads.
		if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			return null;
		}
		return (DownloadItem) listView.getExpandableListAdapter().getChild(
				ExpandableListView.getPackedPositionGroup(packed), ExpandableListView.getPackedPositionChild(packed));
	}

	/** Adds an item that carries the download's URL and path. */
	static void add(ContextMenu menu, int id, int titleId, DownloadItem item) {
		Intent intent = new Intent();
		intent.putExtra("EXTRA_ID_URL", item.url);
		intent.putExtra("EXTRA_ID_FULLPATH", item.savePath);
		// Every entry uses group 0 and order 0, so entries appear in the order they are added.
		menu.add(0, id, 0, titleId).setIntent(intent);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		DownloadItem item = itemOf(listView, menuInfo);
		// A long press on a group header leaves the menu empty.
		if (item != null) {
			menu.setHeaderTitle(item.fileName);
			// The ids are all that tells the actions apart once chosen; copy URL uses 8 in both
			// the downloading and the finished lists.
			add(menu, 4, R.string.Commons_Cancel, item);
			add(menu, 6, R.string.download_pausetext_menu, item);
			add(menu, 7, R.string.download_resumetext, item);
			add(menu, 8, R.string.Commons_CopyUrl, item);
		}
	}
}
