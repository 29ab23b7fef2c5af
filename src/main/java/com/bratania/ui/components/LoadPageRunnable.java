/*
 * Reads the item list from DownloadDatabase on the thread that runs this task. It then posts to
 * the view to build a DownloadListAdapter and reopen the group that GroupExpandListener saved.
 */
package com.bratania.ui.components;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bratania.download.DownloadItem;
import com.bratania.model.DownloadDatabase;
import com.bratania.model.adapter.DownloadListAdapter;

import java.util.List;

/**
 * Reads a page's downloads (page 1: finished ones) and shows them in its list.
 */
class LoadPageRunnable implements Runnable {

	private final DownloadView view;
	private final View adapterView;
	private final int pageIndex;

	LoadPageRunnable(DownloadView view, TextView countTextView, View adapterView, int pageIndex) {
		this.view = view;
		this.adapterView = adapterView;
		this.pageIndex = pageIndex;
	}

	@Override
	public void run() {
		// With no list view there is nothing to fill, so the database is not read at all.
		if (adapterView == null) {
			return;
		}
		// Any page index other than 1 loads the downloads still in progress.
		final boolean finished = pageIndex == 1;
		final List<DownloadItem> items = DownloadDatabase.getInstance(view.context).getItemList(finished);
		// The adapter is built inside the posted runnable, so only the view's thread touches the
		// list.
		view.post(new Runnable() {
			@Override
			public void run() {
				ExpandableListView list = (ExpandableListView) adapterView;
				DownloadListAdapter adapter = new DownloadListAdapter(view.context, items, finished,
						view.getOnFinishBtnClickListener());
				list.setAdapter(adapter);
				// An empty list skips restoring the saved group, so no group is expanded when
				// there are none.
				if (adapter.getGroupCount() > 0) {
					DownloadView.expandSavedGroup(view, list, adapter.getGroupCount(), finished);
				}
			}
		});
	}
}
