/*
 * Runs the wallpaper screen's UI updates on the main thread. Other code sends the current
 * wallpaper drawable and the wallpaper list as they load. The apply step sends the chosen item,
 * which is packed into the result intent before the screen closes.
 */
package com.bratania.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.bratania.model.items.WallPaperItem;

import java.util.List;

/**
 * The wallpaper screen's UI steps: 0 the current wallpaper (obj) behind the screen, 1 the list
 * (obj) loaded, 2 a wallpaper (obj, null for none) applied: it goes back as the result.
 */
class WallManagerHandler extends Handler {

	private final WallManagerActivity activity;

	WallManagerHandler(WallManagerActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				activity.mainLayout.setBackground((Drawable) msg.obj);
				break;
			case 1:
				// A fresh adapter is built for each loaded list, so edit mode starts off; the
				// listeners read wallAdapter, which stays null until this message arrives.
				activity.wallAdapter = new WallGridAdapter(activity, (List<WallPaperItem>) msg.obj);
				activity.wallGrid.setAdapter(activity.wallAdapter);
				activity.loadingView.setVisibility(View.GONE);
				WallManagerActivity.hideRunningSpinner(activity);
				break;
			case 2:
				WallPaperItem wall = (WallPaperItem) msg.obj;
				Intent result = new Intent();
				// With no wallpaper, the result carries id -3, type 0 and no path instead of an
				// item's fields.
				result.putExtra("EXTRA_ID_WALL_ID", wall == null ? -3L : (long) wall.id);
				result.putExtra("EXTRA_ID_WALL_TYPE", wall == null ? 0 : wall.type);
				result.putExtra("EXTRA_ID_WALL_PATH", wall == null ? null : wall.path);
				// The result is set before finish so it is delivered with RESULT_OK when the
				// screen closes.
				activity.setResult(Activity.RESULT_OK, result);
				activity.finish();
				break;
		}
	}
}
