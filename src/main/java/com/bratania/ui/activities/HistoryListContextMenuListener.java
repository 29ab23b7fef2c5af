/*
 * One object handles the menu's creation, its item clicks and the clear-history confirmation.
 * onCreateContextMenu saves the pressed row's group and child, and the later click reads them.
 * Item ids are 0 open, 1 delete, 2 clear all and 3 open in a new tab. Clear all goes through a
 * confirm dialog that calls back into onClick.
 */
package com.bratania.ui.activities;

import android.content.DialogInterface;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.bratania.R;
import com.bratania.providers.BookmarksProviderWrapper;
import com.bratania.utils.ApplicationUtils;

import java.util.Map;

/**
 * A history entry's long-press menu: open it, here or in a new tab, delete it, or clear all history.
 */
class HistoryListContextMenuListener implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener,
		DialogInterface.OnClickListener {

	private final BookmarkHistoryView view;
	private final ExpandableListView listView;
	/**
	 * null when the press hit a group row; items 0, 1 and 3 read it, and they are added only for
	 * child rows.
	 */
	private Map<?, ?> child;
	/**
	 * The pressed row's group, used to reload and reopen the same day after a delete.
	 */
	private int group;

	HistoryListContextMenuListener(BookmarkHistoryView view, ExpandableListView listView) {
		this.view = view;
		this.listView = listView;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		long packed = ((ExpandableListView.ExpandableListContextMenuInfo) menuInfo).packedPosition;
		group = ExpandableListView.getPackedPositionGroup(packed);
		child = null;
		if (ExpandableListView.getPackedPositionType(packed) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			child = (Map<?, ?>) listView.getExpandableListAdapter().getChild(group,
					ExpandableListView.getPackedPositionChild(packed));
			menu.setHeaderTitle((String) child.get("title"));
			menu.add(0, 0, 0, R.string.Commons_Open).setOnMenuItemClickListener(this);
			menu.add(0, 1, 0, R.string.Commons_Delete).setOnMenuItemClickListener(this);
			menu.add(0, 3, 0, R.string.Commons_OpenInNewTab).setOnMenuItemClickListener(this);
		}
		// Clear all is offered on group rows and child rows alike.
		menu.add(0, 2, 0, R.string.Commons_ClearHistory).setOnMenuItemClickListener(this);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case 0:
				MainActivity.instance.loadHome((String) child.get("url"));
				break;
			case 3:
				// The new tab is opened and selected first, so the loadHome that follows loads
				// into it.
				MainActivity.instance.openNewTab(false, false, -1, true);
				MainActivity.instance.loadHome((String) child.get("url"));
				break;
			case 1:
				// The id is stored as a string in the child map and is parsed back into a long
				// here.
				BookmarksProviderWrapper.deleteHistoryRecord(view.getContext().getContentResolver(),
						Long.parseLong((String) child.get("id")));
				// Reloads with reCreate set and the same group, so the list is rebuilt and that
				// day stays open.
				view.loadAsync(group, true);
				break;
			// Only item 2 reaches this branch.
			default:
				ApplicationUtils.showConfirmDialog(view.getContext(), R.string.Commons_ClearHistory, this);
		}
		return true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BookmarksProviderWrapper.clearHistory(view.getContext().getContentResolver());
		// Reloads with reCreate set, so the emptied list replaces the old adapter.
		view.loadAsync(-1, true);
	}
}
