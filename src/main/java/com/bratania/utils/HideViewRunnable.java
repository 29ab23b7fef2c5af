/*
 * Runnable that cancels any running animation on the view, then removes it from layout with GONE.
 */
package com.bratania.utils;

import android.view.View;

public final class HideViewRunnable implements Runnable {
    final View view;

    public HideViewRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.clearAnimation();
        view.setVisibility(View.GONE);
    }
}
