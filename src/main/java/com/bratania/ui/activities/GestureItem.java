/*
 * A plain holder that LoadGesturesTask fills and GestureAdapter shows; url may be null.
 */
package com.bratania.ui.activities;

import android.gesture.Gesture;

/**
 * A saved gesture with its name and the URL it opens.
 */
class GestureItem {

	Gesture gesture;
	String name;
	String url;
}
