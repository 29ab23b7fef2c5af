/*
 * setWallData sets up a three-column grid over the given list. Each cell is a square thumbnail
 * loaded by the given ImageLoader. A tap runs download on a new thread, then posts back to the UI
 * thread to hide the progress bar. When the file is there, it applies the wallpaper through
 * MainActivity and closes the hosting activity. A failed download only hides the bar.
 */
package com.bratania.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bratania.R;
import com.bratania.model.AdBlockRuleStore;
import com.bratania.model.items.WallPaperNetItem;
import com.bratania.ui.activities.MainActivity;
import com.bratania.utils.FileUtils;
import com.bratania.utils.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * A page of the wallpaper centre: the catalogue's thumbnails. A tap downloads the picture, stores
 * it as a wallpaper of the centre (type 2) and applies it.
 */
public class WallGridView extends GridView {

	public WallGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWallData(final List<WallPaperNetItem> walls, int page, final ImageLoader loader,
			final ProgressBar loadBar, long wallId, int wallType) {
		setNumColumns(3);
		setAdapter(new BaseAdapter() {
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
				ImageView view = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
				// Cells are 96 dp square, so 192 pixels at a density of 2.
				int size = (int) (96 * getResources().getDisplayMetrics().density);
				view.setLayoutParams(new AbsListView.LayoutParams(size, size));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The wall drawable stands in while the thumbnail loads.
				loader.displayImage(walls.get(position).thumb, getResources().getDrawable(R.drawable.wall), view);
				return view;
			}
		});
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final WallPaperNetItem wall = walls.get(position);
				loadBar.setVisibility(VISIBLE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The file fetch and the database writes run off the UI thread.
						final File file = download(loader, wall);
						// post puts the view and activity changes back on the UI thread.
						post(new Runnable() {
							@Override
							public void run() {
								loadBar.setVisibility(GONE);
								if (file != null) {
									// Type 2 matches the type stored by download.
									MainActivity.instance.setWallpaper(wall.id, 2, file.getPath());
									((Activity) getContext()).finish();
								}
							}
						});
					}
				}).start();
			}
		});
	}

	/** Fetches the picture into the wallpaper folder and stores it as the chosen wallpaper. */
	private File download(ImageLoader loader, WallPaperNetItem wall) {
		// Null means the loader could not fetch the picture; nothing is stored then.
		File cached = loader.loadFile(wall.url);
		if (cached == null) {
			return null;
		}
		File dir = new File(FileUtils.getRootDir(), "wallpaper");
		dir.mkdirs();
		// The name depends only on the id, so downloading the same wallpaper again reuses the file
		// name.
		File file = new File(dir, "net_" + wall.id);
		// The cached file is moved, not copied; when renameTo returns false, for example across
		// storage volumes, nothing is stored and null is returned.
		if (!cached.renameTo(file)) {
			return null;
		}
		// The order matters: the row is inserted, every other selection is cleared, and then this
		// one is marked, so exactly one wallpaper ends up selected.
		AdBlockRuleStore store = new AdBlockRuleStore(getContext()).open();
		store.insertWallpaper(wall.id, 2, file.getPath(), wall.url);
		store.clearSelected();
		store.select(wall.id, 2);
		store.db.close();
		return file;
	}
}
