/*
 * A plain mutable record; callers fill and read its public fields.
 */
package com.bratania.utils;

import android.widget.Button;

/**
 * A pen size button: its view id and the size it sets.
 */
public final class SizeEntry {
    public Button button;
    public int size;
    public int buttonId;
}
