/*
 * Copies the picked content into a new file under the wallpaper folder, records it as a wallpaper
 * row and refreshes the list. While this runs, the activity's isPickingImage flag is set; finally
 * resets it even when the copy fails.
 */
package com.bratania.ui.activities;

import android.net.Uri;

import com.bratania.model.AdBlockRuleStore;
import com.bratania.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Copies a picture from the gallery into the wallpaper folder and lists it.
 */
class PickedImageTask implements Runnable {

	private final WallManagerActivity activity;
	private final Uri uri;

	PickedImageTask(WallManagerActivity activity, Uri uri) {
		this.activity = activity;
		this.uri = uri;
	}

	@Override
	public void run() {
		WallManagerActivity.isPickingImage = true;
		try {
			// Seconds since the epoch serve as both the wallpaper id and the file name suffix.
			int id = (int) (System.currentTimeMillis() / 1000);
			File dir = new File(FileUtils.getRootDir(), "wallpaper");
			dir.mkdirs();
			File file = new File(dir, "wall_" + id);
			InputStream in = activity.getContentResolver().openInputStream(uri);
			FileOutputStream out = new FileOutputStream(file);
			out.write(FileUtils.readBytes(in));
			out.close();
			in.close();
			AdBlockRuleStore store = new AdBlockRuleStore(activity).open();
			store.insertWallpaper(id, 1, file.getPath(), uri.toString());
			store.db.close();
			activity.refreshWallList(id);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			WallManagerActivity.resetTaskFlag(activity, 0);
		}
	}
}
