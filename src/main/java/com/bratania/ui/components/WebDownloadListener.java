/*
 * Hands a web page's download request to DownloadView by URL alone. The user agent, content
 * disposition, MIME type and length it is given are dropped.
 */
package com.bratania.ui.components;

/**
 * A page's download link goes to DownloadView's download flow.
 */
class WebDownloadListener implements android.webkit.DownloadListener {

	private final DownloadView view;

	WebDownloadListener(DownloadView view) {
		this.view = view;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		view.startDownload(url);
	}
}
