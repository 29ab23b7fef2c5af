/*
 * Shows the asset changelog.txt as plain text in a dialog with one OK button.
 */
package com.bratania.ui.activities;

import android.app.AlertDialog;
import android.view.View;

import com.bratania.R;
import com.bratania.utils.FileUtils;

import java.io.IOException;

/**
 * Shows the changes of each version, the asset changelog.txt.
 */
class ChangelogLinkListener implements View.OnClickListener {

	private final AboutActivity activity;

	ChangelogLinkListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String text;
		try {
			// Reads the whole asset and decodes it as UTF-8.
			text = new String(FileUtils.readBytes(activity.getAssets().open("changelog.txt")), "UTF-8");
		} catch (IOException e) {
			// If the asset cannot be read, the dialog still opens but with an empty message.
			text = "";
		}
		new AlertDialog.Builder(activity).setTitle(R.string.about_changelog).setMessage(text)
				.setPositiveButton(R.string.Commons_Ok, null).show();
	}
}
