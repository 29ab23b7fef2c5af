/*
 * A long press checks that the entry's path is a file and then asks for confirmation. On OK the
 * file is deleted, a toast reports whether that worked, and the current folder is listed again.
 */
package com.bratania.ui.activities;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.bratania.R;
import com.bratania.utils.ApplicationUtils;

import java.io.File;
import java.util.Map;

/**
 * In the file explorer, a long press on a file offers to delete it.
 */
class FileLongClickListener implements AdapterView.OnItemLongClickListener {

	private final ExDialogActivity activity;

	FileLongClickListener(ExDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, Object> item = activity.items.get(position);
		// "info" holds the entry's full path.
		final File file = new File((String) item.get("info"));
		// Folders and missing paths return false, so the press is not consumed and no dialog
		// appears.
		if (!file.isFile()) {
			return false;
		}
		ApplicationUtils.showConfirmDialog(activity, R.string.opendialog_deletefile, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ExDialogActivity.showToast(activity, file.delete() ? R.string.opendialog_deleted : R.string.opendialog_notdeleted);
				// Listing currentPath again removes the deleted file from the rows.
				ExDialogActivity.browseTo(activity, activity.currentPath);
			}
		});
		return true;
	}
}
