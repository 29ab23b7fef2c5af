package com.bratania.ui.components;

import android.content.Context;
import android.webkit.WebView;

/**
 * The browser's page view.
 */
public class CustomWebView extends WebView {

	/** True while the view is used to fetch a download rather than show a page. */
	public boolean downloadMode = false;

	public CustomWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
	}
}
