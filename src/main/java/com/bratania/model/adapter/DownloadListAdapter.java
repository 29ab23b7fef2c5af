/*
 * Presents a list of DownloadItem records, all finished or all in progress, as an expandable list
 * with a single group that disappears when the list is empty. Each child view is inflated anew and
 * registered in two maps keyed by the URL's hashCode. Code elsewhere can then fetch a row or its
 * progress bar by task id and update it in place without rebuilding the list. Finished rows show
 * the total size and an open button wired to the given listener; the others show a progress bar
 * and completed/total sizes.
 */
package com.bratania.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratania.R;
import com.bratania.download.DownloadItem;
import com.bratania.utils.SizeFormatter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The downloads of a page as one group. A row is tagged with its state (2 downloading, 3 paused)
 * and its progress bar with its item; both are found again by the item's task id (its URL's
 * hash). A finished row's button goes to the finish listener.
 */
public class DownloadListAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final List<DownloadItem> items;
	private final boolean finished;
	private final View.OnClickListener finishListener;
	/**
	 * Entries are only added or overwritten, never removed, so a task whose row was drawn again
	 * maps to its newest view.
	 */
	private final Map<Integer, ProgressBar> progressBars = new HashMap<Integer, ProgressBar>();
	private final Map<Integer, LinearLayout> rows = new HashMap<Integer, LinearLayout>();

	public DownloadListAdapter(Context context, List<DownloadItem> items, boolean finished,
			View.OnClickListener finishListener) {
		this.context = context;
		this.items = items;
		this.finished = finished;
		this.finishListener = finishListener;
	}

	public ProgressBar getProgressBar(int taskId) {
		return progressBars.get(taskId);
	}

	public LinearLayout getRowView(int taskId) {
		return rows.get(taskId);
	}

	@Override
	public int getGroupCount() {
		// With no items there is no group, so nothing is shown, not even the header.
		return items.isEmpty() ? 0 : 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return items;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return items.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids come from the URL hash, the same key the maps use; hasStableIds relies on this, and
		// it holds only while no two URLs share a hash.
		return items.get(childPosition).url.hashCode();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
		view.setPadding(48, 16, 16, 16);
		view.setTextColor(context.getResources().getColor(R.color.text_dark));
		view.setText(context.getString(finished ? R.string.download_finishtext : R.string.download_downtext) + " ("
				+ items.size() + ")");
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		DownloadItem item = items.get(childPosition);
		// convertView is ignored and a new row is inflated every time, so the view stored in the
		// maps is always the one just shown.
		LinearLayout row = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.download_row, parent, false);
		int taskId = item.url.hashCode();
		((TextView) row.findViewById(R.id.downloadrow_filename)).setText(item.fileName);
		ProgressBar bar = (ProgressBar) row.findViewById(R.id.downloadrow_progress);
		bar.setTag(item);
		ImageView stateButton = (ImageView) row.findViewById(R.id.DownloadRow_StateBtnImg);
		TextView stateText = (TextView) row.findViewById(R.id.downloadrow_statetext);
		TextView sizeText = (TextView) row.findViewById(R.id.downloadrow_filesize);
		if (finished) {
			bar.setVisibility(View.GONE);
			sizeText.setText(SizeFormatter.formatSize(item.totalSize));
			stateText.setText(R.string.download_finishtext);
			stateButton.setImageResource(R.drawable.down_open);
			// The item is the tag so the finish listener can tell which download was tapped.
			stateButton.setTag(item);
			stateButton.setOnClickListener(finishListener);
		} else {
			// The maximum is the total size in bytes and the progress is the bytes written; for
			// example, 300 of 1200 fills a quarter of the bar.
			bar.setMax(item.totalSize);
			bar.setProgress(item.completeSize);
			sizeText.setText(SizeFormatter.formatSize(item.completeSize) + "/" + SizeFormatter.formatSize(item.totalSize));
			boolean paused = item.state == 3;
			// Any state other than 3 is shown and tagged as downloading (2).
			row.setTag(paused ? 3 : 2);
			stateText.setText(paused ? R.string.download_puasetext : R.string.download_downtext);
			stateButton.setImageResource(paused ? R.drawable.down_downing : R.drawable.down_pause);
		}
		// The views are registered only after setup, so a lookup by taskId always finds a fully
		// configured view.
		progressBars.put(taskId, bar);
		rows.put(taskId, row);
		return row;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
