/*
 * A WebViewClient with the platform's default behaviour; the view passed in is not kept.
 */
package com.bratania.ui.components;

import android.webkit.WebViewClient;

/**
 * The page client a web view gets from DownloadView.setupWebView: pages load in the view itself.
 */
class DownloadWebViewClient extends WebViewClient {

	DownloadWebViewClient(DownloadView view) {
	}
}
