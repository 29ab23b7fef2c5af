/*
 * A WebView with JavaScript turned on at construction and two public flags for other code to set
 * and read; the view itself never acts on them.
 */
package com.bratania.ui.components;

import android.content.Context;
import android.webkit.WebView;

/**
 * The browser's page view.
 */
public class CustomWebView extends WebView {

	/** True while the view is used to fetch a download rather than show a page. */
	public boolean downloadMode = false;

	/** True for a tab whose visits are kept out of history. */
	public boolean noHistory = false;

	public CustomWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
	}
}
