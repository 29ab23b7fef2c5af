/*
 * On release, reads the typed title and address from the activity's input fields. It then either
 * warns, or saves them through saveNavItem and clears both fields.
 */
package com.bratania.ui.activities;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.bratania.R;
import com.bratania.model.items.NineNetItem;

/**
 * Adds the typed title and address as a site of the home grid; an empty field is refused.
 */
class NavCustomAddTouchListener implements View.OnTouchListener {

	private final NavCenterActivity activity;

	NavCustomAddTouchListener(NavCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			String title = activity.inputTitle.getText().toString().trim();
			String url = activity.inputUrl.getText().toString().trim();
			if (title.length() == 0 || url.length() == 0 || url.equals("http://")) {
				Toast.makeText(activity, R.string.nc_custom_empty, Toast.LENGTH_SHORT).show();
			} else {
				activity.saveNavItem(new NineNetItem(-1, title, url, null), -1);
				activity.inputTitle.setText("");
				activity.inputUrl.setText("");
				Toast.makeText(activity, R.string.nc_custom_added, Toast.LENGTH_SHORT).show();
			}
		}
		// Every touch is consumed, so the view gets no click of its own.
		return true;
	}
}
