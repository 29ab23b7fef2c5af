/*
 * Handles the drawing screen's tool messages on the main looper. what 1 undoes the last stroke and
 * redraws, what 4 toggles the tool panel, and other codes are ignored.
 */
package com.bratania.ui.activities;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * The drawing screen's tool steps: 1 undoes the last stroke, 4 shows or hides the tool panel.
 */
class UndoHandler extends Handler {

	private final GraffitiActivity activity;

	UndoHandler(GraffitiActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.graffitiView.undo();
			// invalidate forces the redraw so the undone stroke disappears.
			activity.graffitiView.invalidate();
		} else if (msg.what == 4) {
			activity.toolsContainer.setVisibility(
					activity.toolsContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}
}
