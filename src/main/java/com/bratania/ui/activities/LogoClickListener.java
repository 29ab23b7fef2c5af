package com.bratania.ui.activities;

import android.view.View;
import android.widget.TextView;

/**
 * Five taps on the logo show the version's build number beside its name.
 */
class LogoClickListener implements View.OnClickListener {

	private final AboutActivity activity;
	private final TextView versionView;
	private final String version;

	LogoClickListener(AboutActivity activity, TextView versionView, String version) {
		this.activity = activity;
		this.versionView = versionView;
		this.version = version;
	}

	@Override
	public void onClick(View v) {
		// clickCount belongs to the activity and is not reset here, so the fifth tap and every tap
		// after it set the text.
		if (++activity.clickCount >= 5) {
			try {
				int build = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
				versionView.setText(version + " (" + build + ")");
			} catch (Exception e) {
				// When the lookup fails, only the version name is shown.
				versionView.setText(version);
			}
		}
	}
}
