/*
 * Backs the wallpaper grid with the list the loading handler passes in, drawing each cell as a
 * square picture. An edit-mode flag, toggled by the long-press and touch listeners, changes how
 * cells are drawn and what a tap does. The list is shared: the click listener removes entries from
 * walls directly and then refreshes the adapter.
 */
package com.bratania.ui.activities;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bratania.R;
import com.bratania.model.items.WallPaperItem;

import java.util.List;

/**
 * The wallpapers as pictures; the current one is framed, and in edit mode every one but the
 * built-in is marked for deleting.
 */
class WallGridAdapter extends BaseAdapter {

	private final WallManagerActivity activity;
	final List<WallPaperItem> walls;
	/**
	 * Read by the click listener to choose between applying and deleting; changed only through
	 * setEditMode so the grid redraws.
	 */
	private boolean editMode = false;

	WallGridAdapter(WallManagerActivity activity, List<WallPaperItem> walls) {
		this.activity = activity;
		this.walls = walls;
	}

	boolean isEditMode() {
		return editMode;
	}

	void setEditMode(boolean editMode) {
		this.editMode = editMode;
		// Redraws every cell so frames and colours follow the new mode.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return walls.size();
	}

	@Override
	public Object getItem(int position) {
		return walls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return walls.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = convertView == null ? new ImageView(activity) : (ImageView) convertView;
		WallPaperItem wall = walls.get(position);
		// Cells are 96 dp square; on a screen of density 2 that is 192 px.
		int size = (int) (96 * activity.getResources().getDisplayMetrics().density);
		view.setLayoutParams(new android.widget.AbsListView.LayoutParams(size, size));
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Id -2 marks the built-in wallpaper, drawn from resources and never framed for deleting.
		if (wall.id == -2) {
			view.setImageResource(R.drawable.wall);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decoding at a quarter of each side loads a 4000x3000 file as 1000x750, a sixteenth
			// of the pixels, which keeps thumbnails light.
			options.inSampleSize = 4;
			view.setImageBitmap(BitmapFactory.decodeFile(wall.path, options));
		}
		// An 8 px padding lets the background show as a frame. Since && binds tighter than ||, the
		// current wallpaper is framed in any mode, and in edit mode every non-built-in one is
		// framed too.
		int padding = WallManagerActivity.isCurrentWall(activity, wall) || editMode && wall.id != -2 ? 8 : 0;
		view.setPadding(padding, padding, padding, padding);
		view.setBackgroundResource(editMode && wall.id != -2 ? R.color.danger_bg : R.color.splash_bg);
		return view;
	}
}
