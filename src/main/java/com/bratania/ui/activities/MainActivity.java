package com.bratania.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratania.HHApp;
import com.bratania.R;
import com.bratania.providers.BookmarksProviderWrapper;
import com.bratania.ui.components.CustomWebView;
import com.bratania.utils.SearchConfig;
import com.bratania.utils.UrlUtils;

import java.io.ByteArrayOutputStream;

/**
 * The browser screen: the address box over the page being shown.
 */
public class MainActivity extends Activity {

	public static MainActivity instance;
	public static int screenWidth;
	public static int screenHeight;
	/** Widest icon, in pixels, that the home site grid keeps. */
	public static int maxImageWidth;

	private EditText urlEdit;
	private FrameLayout contentView;
	private CustomWebView currentWebView;
	private BookmarkHistoryView bookmarkHistoryView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		maxImageWidth = (int) (64 * dm.density);
		SearchConfig.initSearchUrls(this);

		setContentView(R.layout.main);
		contentView = (FrameLayout) findViewById(R.id.main_content);
		urlEdit = (EditText) findViewById(R.id.main_url_edit);
		urlEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO || event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					loadHome(v.getText().toString().trim());
					return true;
				}
				return false;
			}
		});

		currentWebView = createWebView();
		contentView.addView(currentWebView);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
			loadHome(intent.getData().toString());
		} else {
			loadHome("about:start");
		}
	}

	private CustomWebView createWebView() {
		CustomWebView webView = new CustomWebView(this);
		webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (view == currentWebView) {
					urlEdit.setText(url);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!UrlUtils.isStartPage(url) && !UrlUtils.isAboutUrl(url)) {
					BookmarksProviderWrapper.updateHistory(getContentResolver(), view.getTitle(), url);
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				icon.compress(Bitmap.CompressFormat.PNG, 100, out);
				BookmarksProviderWrapper.updateFavicon(getContentResolver(), view.getUrl(), out.toByteArray());
			}
		});
		return webView;
	}

	/**
	 * Loads an address, or searches for the words, in the current page. Empty text is ignored.
	 */
	public void loadHome(String text) {
		if (text == null || text.length() == 0) {
			return;
		}
		String url = UrlUtils.isNavigableUrl(text) ? UrlUtils.ensureHttpPrefix(text) : UrlUtils.buildSearchUrl(text);
		if (bookmarkHistoryView != null) {
			bookmarkHistoryView.setVisibility(View.GONE);
		}
		urlEdit.setText(UrlUtils.isStartPage(url) ? "" : url);
		currentWebView.loadUrl(url);
	}

	/** Shows the bookmarks (0) or history (1) panel over the page. */
	public void switchToPage(int page) {
		if (bookmarkHistoryView == null) {
			bookmarkHistoryView = new BookmarkHistoryView(this);
			bookmarkHistoryView.setBackgroundResource(R.color.panel_bg);
			contentView.addView(bookmarkHistoryView);
		}
		bookmarkHistoryView.setVisibility(View.VISIBLE);
		bookmarkHistoryView.setViewPagerIndex(page);
		bookmarkHistoryView.reloadCurrentPage();
	}

	/** Bookmarks the page shown. */
	public void addBookmark() {
		BookmarksProviderWrapper.setAsBookmark(getContentResolver(), currentWebView.getTitle(), currentWebView.getUrl());
		Toast.makeText(this, R.string.bookmark_added, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBackPressed() {
		if (bookmarkHistoryView != null && bookmarkHistoryView.getVisibility() == View.VISIBLE) {
			bookmarkHistoryView.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	public static String getVersionName() {
		try {
			return HHApp.getContext().getPackageManager()
					.getPackageInfo(HHApp.getContext().getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
