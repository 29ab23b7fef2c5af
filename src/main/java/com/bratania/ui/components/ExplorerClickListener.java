/*
 * Opens ExDialogActivity on the download folder. The intent's data is that folder's file URI, and
 * its extras give the dialog title and the OPSTR value "explorer".
 */
package com.bratania.ui.components;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bratania.R;
import com.bratania.ui.activities.ExDialogActivity;
import com.bratania.utils.FileUtils;

/**
 * Browses the download folder in the file browser.
 */
class ExplorerClickListener implements View.OnClickListener {

	private final DownloadView view;

	ExplorerClickListener(DownloadView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// The context must be an Activity, since the result is requested through it with request
		// code 3.
		Intent intent = new Intent(view.context, ExDialogActivity.class);
		intent.setData(Uri.fromFile(FileUtils.getDownloadDir()));
		intent.putExtra("explorer_title", view.context.getString(R.string.opendialog_openexplorer));
		intent.putExtra("OPSTR", "explorer");
		// The file tapped comes back to the downloads screen, which opens it.
		((Activity) view.context).startActivityForResult(intent, 3);
	}
}
