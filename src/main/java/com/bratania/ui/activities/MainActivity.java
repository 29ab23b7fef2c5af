package com.bratania.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratania.HHApp;
import com.bratania.R;
import com.bratania.ui.components.CustomWebView;
import com.bratania.utils.SearchConfig;
import com.bratania.utils.UrlUtils;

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
			public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
				if (view == currentWebView) {
					urlEdit.setText(url);
				}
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
		urlEdit.setText(UrlUtils.isStartPage(url) ? "" : url);
		currentWebView.loadUrl(url);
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
