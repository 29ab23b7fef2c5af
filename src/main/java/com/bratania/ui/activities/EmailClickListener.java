/*
 * A click builds a SENDTO intent to the address in about_email, with the app name as the subject,
 * and shows it in a chooser.
 */
package com.bratania.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bratania.R;

/**
 * Writes a mail to the app's address.
 */
class EmailClickListener implements View.OnClickListener {

	private final AboutActivity activity;

	EmailClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A mailto URI with ACTION_SENDTO offers only apps that handle mail.
		Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.about_email)));
		mail.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
		activity.startActivity(Intent.createChooser(mail, activity.getString(R.string.about_email)));
	}
}
