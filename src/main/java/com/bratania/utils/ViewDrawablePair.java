/*
 * Package-private pair whose final fields keep a View and a Drawable together.
 */
package com.bratania.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

final class ViewDrawablePair {
    final View view;
    final Drawable drawable;

    ViewDrawablePair(View view, Drawable drawable) {
        this.view = view;
        this.drawable = drawable;
    }
}
