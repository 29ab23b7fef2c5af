/*
 * Toggles a download when its row is tapped. The row's item comes from the list's adapter, and the
 * shared DownloadManager pauses or resumes it by URL.
 */
package com.bratania.ui.components;

import android.view.View;
import android.widget.ExpandableListView;

import com.bratania.download.DownloadItem;

/**
 * Tapping a download in progress pauses it; tapping a stopped one resumes it.
 */
class ChildClickListener implements ExpandableListView.OnChildClickListener {

	private final DownloadView view;

	ChildClickListener(DownloadView view) {
		this.view = view;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		DownloadItem item = (DownloadItem) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
		DownloadManager manager = DownloadManager.getInstance(view.context);
		// Being cached by URL counts as running, so a tapped running task pauses, and any other
		// task resumes into its save path.
		if (DownloadManager.isCached(item.url)) {
			manager.pauseTask(item.url);
		} else {
			manager.resumeDownload(item.url, item.savePath);
		}
		// Returning true marks the click handled, so the list does nothing more with it.
		return true;
	}
}
