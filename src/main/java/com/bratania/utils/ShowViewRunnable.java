/*
 * Runnable that makes the view visible, cancels any running animation and starts the shared
 * showAnimation from AnimationHolder.
 */
package com.bratania.utils;

import android.view.View;

public final class ShowViewRunnable implements Runnable {
    final View view;

    public ShowViewRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.setVisibility(View.VISIBLE);
        view.clearAnimation();
        view.startAnimation(AnimationHolder.getInstance().showAnimation);
    }
}
