/*
 * Turns raw scroll changes into start and stop signals for one ActionCallback. The first change of
 * a run fires onCancel. Every change pushes back a single delayed check, which fires onConfirm
 * once no change has come for 100 ms.
 */
package com.bratania.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that tells its listener when scrolling starts (onCancel) and when it has
 * stopped (onConfirm, 100 ms after the last move).
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

	private ActionCallback scrollListener;
	/**
	 * True from the first scroll change until the stop check runs, which limits onCancel to once
	 * per run.
	 */
	private boolean scrolling = false;
	private final Runnable stopCheck = new Runnable() {
		@Override
		public void run() {
			scrolling = false;
			if (scrollListener != null) {
				scrollListener.onConfirm();
			}
		}
	};

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(ActionCallback listener) {
		this.scrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (!scrolling) {
			scrolling = true;
			if (scrollListener != null) {
				scrollListener.onCancel();
			}
		}
		// Removing before posting keeps one pending check, so a scroll that changes every 16 ms
		// confirms once, 100 ms after its last change.
		removeCallbacks(stopCheck);
		postDelayed(stopCheck, 100);
	}
}
