/*
 * The history is read and grouped on the calling thread. The adapter work is then posted to the
 * view, since the list may only be touched on the UI thread. groups and children are parallel
 * lists, where groups[i] holds the day label and children[i] holds that day's entries.
 */
package com.bratania.ui.activities;

import android.text.format.DateUtils;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.bratania.R;
import com.bratania.model.items.HistoryItem;
import com.bratania.providers.BookmarksProviderWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads history grouped by day into BookmarkHistoryView's history list, then expands the group
 * parentId (the first group when it is out of range). Without reCreate an existing list is kept.
 */
class HistoryLoader implements Runnable {

	private final BookmarkHistoryView view;
	private final boolean reCreate;
	private final long parentId;

	HistoryLoader(BookmarkHistoryView view, boolean reCreate, long parentId) {
		this.view = view;
		this.reCreate = reCreate;
		this.parentId = parentId;
	}

	@Override
	public void run() {
		// Final, so that the posted Runnable can read both lists.
		final List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		final List<List<Map<String, String>>> children = new ArrayList<List<Map<String, String>>>();
		String day = null;
		for (HistoryItem item : BookmarksProviderWrapper.getHistoryItems(view.getContext().getContentResolver())) {
			// Entries from today get the history_today label; the rest get their formatted date.
			String itemDay = DateUtils.isToday(item.getDate()) ? view.getContext().getString(R.string.history_today)
					: DateUtils.formatDateTime(view.getContext(), item.getDate(), DateUtils.FORMAT_SHOW_DATE);
			// A new group starts whenever the label changes from the previous entry's. With labels
			// today, today, 3 May, today the result is three groups, because a label that comes
			// back after another one starts a group of its own.
			if (!itemDay.equals(day)) {
				day = itemDay;
				Map<String, String> group = new HashMap<String, String>();
				group.put("day", day);
				groups.add(group);
				children.add(new ArrayList<Map<String, String>>());
			}
			Map<String, String> child = new HashMap<String, String>();
			child.put("id", String.valueOf(item.getId()));
			// An empty or missing title shows the URL instead.
			child.put("title", item.getTitle() == null || item.getTitle().length() == 0 ? item.getUrl() : item.getTitle());
			child.put("url", item.getUrl());
			// There is always a last group here, because the first entry always creates one.
			children.get(children.size() - 1).add(child);
		}
		view.post(new Runnable() {
			@Override
			public void run() {
				ExpandableListView list = (ExpandableListView) view.findViewById(R.id.HistoryListActivity_List);
				// Without reCreate, an existing adapter is left in place and the freshly read
				// lists are not shown.
				if (reCreate || list.getExpandableListAdapter() == null) {
					list.setAdapter(new SimpleExpandableListAdapter(view.getContext(), groups,
							R.layout.list_group_row, new String[] { "day" },
							new int[] { android.R.id.text1 }, children, R.layout.list_row,
							new String[] { "title", "url" }, new int[] { android.R.id.text1, android.R.id.text2 }));
				}
				// With 3 groups, parentId 1 opens group 1, while -1 or 5 opens group 0; with no
				// groups, 0 is not below 0, so nothing is expanded.
				int group = parentId >= 0 && parentId < groups.size() ? (int) parentId : 0;
				if (group < groups.size()) {
					list.expandGroup(group);
				}
			}
		});
	}
}
