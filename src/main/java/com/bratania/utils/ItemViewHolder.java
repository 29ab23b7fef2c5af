/*
 * Holds the button, image view, text and index of one item.
 */
package com.bratania.utils;

import android.widget.Button;
import android.widget.ImageView;

public final class ItemViewHolder {
    public Button button;
    public ImageView imageView;
    public String text;
    public int index;
}
