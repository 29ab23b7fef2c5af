/*
 * A click opens an empty long-text dialog. OK reads the typed text, closes the dialog and, when
 * the text is not blank, sends it on a new thread. Cancel only closes the dialog.
 */
package com.bratania.ui.activities;

import android.content.DialogInterface;
import android.view.View;

import com.bratania.ui.components.LongTextDialogBuilder;
import com.bratania.ui.components.TextInputDialog;
import com.bratania.utils.ApplicationUtils;

/**
 * Writes a feedback in a long-text dialog; OK sends it to the server.
 */
class FeedbackClickListener implements View.OnClickListener {

	private final AboutActivity activity;

	FeedbackClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new LongTextDialogBuilder(activity).setText("").setPositiveListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog passed in is the TextInputDialog that the builder made, so its text
				// can be read; it is read before dismiss.
				final String text = ((TextInputDialog) dialog).getText();
				dialog.dismiss();
				// Null, empty or spaces-only text is dropped without a message.
				if (text != null && text.trim().length() > 0) {
					// sendFeedback runs off the UI thread and its result is not checked.
					new Thread(new Runnable() {
						@Override
						public void run() {
							ApplicationUtils.sendFeedback(text);
						}
					}).start();
				}
			}
		}).setNegativeListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}
}
