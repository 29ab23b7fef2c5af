/*
 * Dialog click listener that, for any button, dismisses the dialog and passes the path of fileName
 * inside the download directory to ApplicationUtils.installApk.
 */
package com.bratania.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import java.io.File;

final class OpenDownloadListener implements DialogInterface.OnClickListener {
    final String fileName;
    final Activity activity;

    OpenDownloadListener(String fileName, Activity activity) {
        this.fileName = fileName;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Joins directory and name with the platform separator, so directory /a/dl and name
        // app.apk give /a/dl/app.apk.
        String fullName = FileUtils.getDownloadDir().toString() +
                File.separator + fileName;

        ApplicationUtils.installApk(activity, fullName);
    }
}
