/*
 * A WebChromeClient with the platform's default behaviour; the view passed in is not kept.
 */
package com.bratania.ui.components;

import android.webkit.WebChromeClient;

/**
 * The chrome client a web view gets from DownloadView.setupWebView.
 */
class DownloadChromeClient extends WebChromeClient {

	DownloadChromeClient(DownloadView view) {
	}
}
