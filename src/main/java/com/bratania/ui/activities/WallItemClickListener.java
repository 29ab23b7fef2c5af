/*
 * Handles a tap on a wallpaper cell. In normal mode the activity applies the wallpaper at that
 * position. In edit mode the tapped entry is removed from the database, the file system and the
 * adapter list.
 */
package com.bratania.ui.activities;

import android.view.View;
import android.widget.AdapterView;

import com.bratania.model.AdBlockRuleStore;
import com.bratania.model.items.WallPaperItem;

import java.io.File;

/**
 * A tap applies the wallpaper; in edit mode it deletes it (the built-in one stays).
 */
class WallItemClickListener implements AdapterView.OnItemClickListener {

	private final WallManagerActivity activity;

	WallItemClickListener(WallManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The mode is read at tap time, so a long press followed by a tap deletes rather than
		// applies.
		if (!activity.wallAdapter.isEditMode()) {
			WallManagerActivity.applyWallpaperAt(activity, position);
			return;
		}
		WallPaperItem wall = (WallPaperItem) activity.wallAdapter.getItem(position);
		if (wall.id != -2) {
			activity.isDeleting = true;
			// The store is opened for this one deletion and its database closed right after.
			AdBlockRuleStore store = new AdBlockRuleStore(activity).open();
			store.deleteWallpaper(wall.id, wall.type);
			store.db.close();
			new File(wall.path).delete();
			// Removing by position keeps the adapter's list in step with the grid before it
			// redraws.
			activity.wallAdapter.walls.remove(position);
			activity.wallAdapter.notifyDataSetChanged();
			WallManagerActivity.resetTaskFlag(activity, 2);
		}
	}
}
