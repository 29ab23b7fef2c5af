/*
 * Runs the browser. Each tab is a TabItem whose CustomWebView sits in contentView; only the
 * current page is visible, and currentIndex and currentWebView always name it. Text from the
 * address box, menus, voice, history and returning screens ends in loadHome or loadUrl, which load
 * into currentWebView, so a tab must exist before any load, which is why onCreate opens one before
 * handling its intent. The static instance lets listeners and other screens call back in, user and
 * wallpaper choices live in AppSettings preferences, and onActivityResult sorts answers by request
 * code.
 */
package com.bratania.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.provider.Settings;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratania.HHApp;
import com.bratania.R;
import com.bratania.model.VoiceDatabase;
import com.bratania.model.items.PluginItem;
import com.bratania.model.items.UserInfoItem;
import com.bratania.model.items.VoiceGameItem;
import com.bratania.model.items.VoiceItem;
import com.bratania.providers.BookmarksProviderWrapper;
import com.bratania.settings.AppSettings;
import com.bratania.ui.components.CloudJsBridge;
import com.bratania.ui.components.CustomArcMenu;
import com.bratania.ui.components.CustomUrlNavView;
import com.bratania.ui.components.CustomWebView;
import com.bratania.ui.components.DownloadView;
import com.bratania.ui.components.OptionsPopupWindow;
import com.bratania.ui.components.VoiceRecognizer;
import com.bratania.ui.components.TabItem;
import com.bratania.ui.components.TabSwitcherPopup;
import com.bratania.utils.ApplicationUtils;
import com.bratania.utils.FileUtils;
import com.bratania.utils.SearchConfig;
import com.bratania.utils.UrlUtils;
import com.bratania.utils.VoiceMatcher;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The browser screen: the address box and the tabs button over the page being shown.
 */
public class MainActivity extends FragmentActivity {

	/**
	 * onActivityResult compares these codes to tell the answering screen apart; results for
	 * gesture and navigation have no branch of their own and reach the final EXTRA_ID_URL branch.
	 */
	private static final int REQUEST_EXIT = 20;
	private static final int REQUEST_GESTURE = 0;
	private static final int REQUEST_WALL = 7;
	private static final int REQUEST_NAV = 8;
	private static final int REQUEST_FILE = 3;
	private static final int REQUEST_USER = 5;
	private static final int REQUEST_SCAN = 6;

	/** The main menu's pages and their entries, as the features' label ids (see openFeature). */
	static final int[] MENU_LABELS = { R.string.menu_common, R.string.menu_tools, R.string.menu_settings };
	/**
	 * Page 0 also fills the arc menu, so its length must match ARC_COLORS; refreshUserState
	 * relabels entry (0, 5), so the account entry must stay sixth.
	 */
	static final int[][] MENU_ITEMS = {
			{ R.string.bh_bookmarks, R.string.bh_history, R.string.feature_add_bookmark, R.string.tabs_new,
					R.string.feature_nav_centre, R.string.feature_account },
			{ R.string.tabs_new_nohistory, R.string.feature_downloads, R.string.feature_gestures,
					R.string.feature_screenshot, R.string.feature_wallpaper, R.string.feature_app_centre,
					R.string.feature_map },
			{ R.string.feature_whitelist, R.string.feature_mobile_view, R.string.feature_default_browser,
					R.string.feature_about } };
	/** Each arc menu item's own colour, in the order of MENU_ITEMS[0]. */
	private static final int[] ARC_COLORS = { R.color.arc_bookmarks, R.color.arc_history, R.color.arc_add_bookmark,
			R.color.arc_new_tab, R.color.arc_nav_centre, R.color.arc_account };

	/**
	 * Set in onCreate; static helpers that read it, such as getHomePageCount and getPageTag, fail
	 * before then.
	 */
	public static MainActivity instance;
	/** The user who signed in last; islogin 0 after logging out. */
	public static UserInfoItem userInfo;
	/** The device's id (ANDROID_ID) and phone number (empty: the app doesn't read it). */
	public static String deviceId = "";
	public static String phoneNumber = "";
	/**
	 * The whole screen size, used by getContentWidth and getContentHeight until contentView has
	 * been laid out.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/** Widest icon, in pixels, that the home site grid keeps. */
	public static int maxImageWidth;

	private EditText urlEdit;
	private Button tabsButton;
	private FrameLayout contentView;
	private CustomWebView currentWebView;
	/**
	 * In tab order; each page is also a child of contentView and is removed and destroyed with its
	 * tab.
	 */
	private final List<TabItem> tabs = new ArrayList<TabItem>();
	/**
	 * -1 until the first tab is selected; openNewTab and closeTab shift it so that it keeps
	 * pointing at the same page.
	 */
	private int currentIndex = -1;
	private TabSwitcherPopup tabSwitcher;
	private BookmarkHistoryView bookmarkHistoryView;
	private DownloadView downloadView;
	private MapPoiSearchView mapSearchView;
	private CloudJsBridge bridge;
	/** The screenshot the screenshot tools work on. */
	private Bitmap screenshot;
	private CustomUrlNavView urlNavView;
	OptionsPopupWindow optionsMenu;
	/**
	 * Set when the options menu is shown; showOptionsMenu does nothing until clearLoadingFlag
	 * resets it.
	 */
	private boolean loadingFlag = false;
	private VoiceRecognizer voiceRecognizer;
	/** Pages finished loading since the app started. */
	private static int pageState = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so that objects created below, and their callbacks, can reach this activity
		// through instance.
		instance = this;
		// String.valueOf turns a null ANDROID_ID into the text "null", so deviceId itself is never
		// null.
		deviceId = String.valueOf(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		bridge = new CloudJsBridge(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// 64 dp in pixels: a density of 2.0 gives 128.
		maxImageWidth = (int) (64 * dm.density);
		SearchConfig.initSearchUrls(this);

		setContentView(R.layout.main);
		contentView = (FrameLayout) findViewById(R.id.main_content);
		urlEdit = (EditText) findViewById(R.id.main_url_edit);
		urlEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// && binds tighter than ||, so the test means the GO action, or an Enter key
				// event; event is null for a plain keyboard action, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_GO || event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					loadHome(v.getText().toString().trim());
					return true;
				}
				return false;
			}
		});
		tabsButton = (Button) findViewById(R.id.main_tabs_btn);
		tabsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTabSwitcher();
			}
		});

		findViewById(R.id.main_menu_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOptionsMenu();
			}
		});
		urlNavView = (CustomUrlNavView) findViewById(R.id.main_url_nav);
		setupArcMenu((CustomArcMenu) findViewById(R.id.main_arc_menu));
		// Needs urlNavView, so it must follow that lookup.
		showWallpaper();
		String savedUser = AppSettings.getInstance().preferences.getString("USER_INFO", null);
		// Restores the user that setUserInfo saved; when nothing is saved, userInfo stays null.
		userInfo = savedUser == null ? null : new Gson().fromJson(savedUser, UserInfoItem.class);

		// The first tab is made and selected before handleIntent, whose load goes into
		// currentWebView; it loads nothing itself, because handleIntent does.
		openNewTab(false, false, -1, true);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// A VIEW intent with data opens that address as given; any other intent, including one
		// arriving through onNewIntent, loads the start page into the current tab.
		if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
			loadUrl(intent.getData().toString());
		} else {
			loadHome("about:start");
		}
	}

	private CustomWebView createWebView() {
		CustomWebView webView = new CustomWebView(this);
		webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// One DownloadView is made on the first call and shared by every page.
		if (downloadView == null) {
			downloadView = new DownloadView(this);
			downloadView.init(this);
		}
		// Download links go to the download flow; the page clients are set below.
		downloadView.setupWebView(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Hidden tabs load too, but only the visible page updates the address box and the
				// home panel.
				if (view == currentWebView) {
					urlEdit.setText(UrlUtils.isStartPage(url) ? "" : url);
					showHomePanel(UrlUtils.isStartPage(url));
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Counts every finished load in any tab, start pages included.
				pageState++;
				// A visit is recorded unless the tab was opened with noHistory or the URL is the
				// start page or an about URL.
				if (!((CustomWebView) view).noHistory && !UrlUtils.isStartPage(url) && !UrlUtils.isAboutUrl(url)) {
					BookmarksProviderWrapper.updateHistory(getContentResolver(), view.getTitle(), url);
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				// A page's prompt(action, value) reaches the page bridge; its answer is the prompt's.
				result.confirm(bridge.dispatch(url, message, defaultValue));
				return true;
			}

			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				// The icon is stored as PNG bytes against the page's current URL.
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
		// Text that isNavigableUrl accepts gets an http prefix when it lacks one; any other text,
		// such as two plain words, becomes a search URL.
		loadUrl(UrlUtils.isNavigableUrl(text) ? UrlUtils.ensureHttpPrefix(text) : UrlUtils.buildSearchUrl(text));
	}

	/** Loads the URL as given in the current page; the bookmarks and place panels go. */
	private void loadUrl(String url) {
		// Before any page loads, the bookmark panel and the place search are taken off it.
		if (bookmarkHistoryView != null) {
			bookmarkHistoryView.setVisibility(View.GONE);
		}
		hideMapSearch();
		// The start page leaves the address box empty and shows the home panel; every other URL
		// hides the panel.
		urlEdit.setText(UrlUtils.isStartPage(url) ? "" : url);
		showHomePanel(UrlUtils.isStartPage(url));
		currentWebView.loadUrl(url);
	}

	/** The home panel shows, opened, over the home page, and not over other pages. */
	private void showHomePanel(boolean home) {
		if (home) {
			urlNavView.setVisibility(View.VISIBLE);
			urlNavView.show();
		} else {
			urlNavView.hide();
			urlNavView.setVisibility(View.GONE);
		}
	}

	/** Runs one of the app's features, named by its label's string id. */
	public void openFeature(int feature) {
		// The ids come from MENU_ITEMS, through the arc menu and the options menu; an id without a
		// case does nothing.
		switch (feature) {
			case R.string.bh_bookmarks:
				switchToPage(0);
				break;
			case R.string.bh_history:
				switchToPage(1);
				break;
			case R.string.feature_add_bookmark:
				addBookmark();
				break;
			case R.string.tabs_new:
				openNewTab(true, false, -1, true);
				break;
			case R.string.tabs_new_nohistory:
				openNoHistoryTab(true);
				break;
			case R.string.feature_downloads:
				ApplicationUtils.openDownloads(this);
				break;
			case R.string.feature_screenshot:
				// Taken before CropActivity starts, so the picture shows the browser; it is null
				// when the root view has no size. ISHOME tells whether the start page was shown.
				screenshot = capture();
				startActivity(new Intent(this, CropActivity.class).putExtra("ISHOME",
						UrlUtils.isStartPage(currentWebView.getUrl())));
				break;
			case R.string.feature_nav_centre:
				startActivityForResult(new Intent(this, NavCenterActivity.class), REQUEST_NAV);
				break;
			case R.string.feature_map:
				showMapSearch(null);
				break;
			case R.string.feature_account:
				openUserCenter();
				break;
			case R.string.feature_app_centre:
				startActivity(new Intent(this, AppCenterActivity.class));
				break;
			case R.string.feature_wallpaper:
				openWallManager(null);
				break;
			case R.string.feature_whitelist:
				startActivity(new Intent(this, AdBlockerWhiteListActivity.class));
				break;
			case R.string.feature_mobile_view:
				startActivity(new Intent(this, MobileViewListActivity.class));
				break;
			case R.string.feature_default_browser:
				startActivity(new Intent(this, SetDefaultBrowserActivity.class));
				break;
			case R.string.feature_about:
				startActivity(new Intent(this, AboutActivity.class));
				break;
			case R.string.feature_gestures:
				startActivityForResult(new Intent(this, GSActivity.class), REQUEST_GESTURE);
				break;
		}
	}

	private void setupArcMenu(CustomArcMenu arcMenu) {
		int[] features = MENU_ITEMS[0];
		// i indexes both the features and ARC_COLORS, so ARC_COLORS must be at least as long.
		for (int i = 0; i < features.length; i++) {
			// Copied to a final local so that each item's listener keeps its own feature.
			final int feature = features[i];
			TextView item = new TextView(this);
			item.setText(feature);
			item.setTextSize(8);
			item.setGravity(Gravity.CENTER);
			item.setTextColor(getResources().getColor(R.color.text_light));
			item.setBackgroundResource(ARC_COLORS[i]);
			arcMenu.addItem(item, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openFeature(feature);
				}
			});
		}
	}

	private void showOptionsMenu() {
		if (loadingFlag) {
			return;
		}
		loadingFlag = true;
		// The menu is built only once from the string resources, and afterwards labels change only
		// through setItemLabel, as in refreshUserState. Every entry gets the same icon.
		if (optionsMenu == null) {
			List<String> labels = new ArrayList<String>();
			List<List<String>> items = new ArrayList<List<String>>();
			List<List<Integer>> icons = new ArrayList<List<Integer>>();
			for (int page = 0; page < MENU_LABELS.length; page++) {
				labels.add(getString(MENU_LABELS[page]));
				List<String> pageItems = new ArrayList<String>();
				List<Integer> pageIcons = new ArrayList<Integer>();
				for (int feature : MENU_ITEMS[page]) {
					pageItems.add(getString(feature));
					pageIcons.add(R.drawable.feature);
				}
				items.add(pageItems);
				icons.add(pageIcons);
			}
			optionsMenu = new OptionsPopupWindow(this, labels, items, icons, new MenuItemClickListener(this));
		}
		optionsMenu.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The hardware menu key opens the same menu as the on-screen button, on key up.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showOptionsMenu();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/** The main menu has closed. */
	public void clearLoadingFlag() {
		loadingFlag = false;
	}

	public int getTopBarHeight() {
		return findViewById(R.id.main_top_bar).getHeight();
	}

	/** Plays the arc button's frames, as the arc menu is put away. */
	public void startFrameAnimation() {
		// A fresh AnimationDrawable is loaded on each call and set as the arc control's background
		// before it starts.
		AnimationDrawable frames = (AnimationDrawable) getResources().getDrawable(R.drawable.frame_anim);
		findViewById(R.id.main_arc_menu).findViewById(R.id.control_layout).setBackground(frames);
		frames.start();
	}

	/** The screen below the status bar, address bar included; null while it has no size. */
	private Bitmap capture() {
		View root = findViewById(android.R.id.content);
		// Bitmap.createBitmap throws for a zero width or height, so a screen that has not been
		// laid out gives null instead.
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	public Bitmap getScreenshot() {
		return screenshot;
	}

	/** The part of the screenshot that the next tool works on. */
	public void setScreenshot(Bitmap screenshot) {
		this.screenshot = screenshot;
	}

	/** Opens the wallpaper screen on the chosen wallpaper, or on the picture of the path given. */
	public void openWallManager(String path) {
		SharedPreferences prefs = AppSettings.getInstance().preferences;
		Intent intent = new Intent(this, WallManagerActivity.class);
		// When nothing is saved, the defaults are id -3 and type 0; a path passed in replaces the
		// saved one.
		intent.putExtra("EXTRA_ID_WALL_ID", prefs.getLong("WALL_ID", -3));
		intent.putExtra("EXTRA_ID_WALL_TYPE", prefs.getInt("WALL_TYPE", 0));
		intent.putExtra("EXTRA_ID_WALL_PATH", path != null ? path : prefs.getString("WALL_PATH", null));
		startActivityForResult(intent, REQUEST_WALL);
	}

	/** Keeps the chosen wallpaper (id -3: none, -2: the built-in one) and shows it behind the home. */
	public void setWallpaper(long id, int type, String path) {
		AppSettings.getInstance().preferences.edit().putLong("WALL_ID", id).putInt("WALL_TYPE", type)
				.putString("WALL_PATH", path).commit();
		showWallpaper();
		// userInfo is read again from what is stored, so it matches the saved copy.
		String savedUser = AppSettings.getInstance().preferences.getString("USER_INFO", null);
		userInfo = savedUser == null ? null : new Gson().fromJson(savedUser, UserInfoItem.class);
	}

	private void showWallpaper() {
		SharedPreferences prefs = AppSettings.getInstance().preferences;
		long id = prefs.getLong("WALL_ID", -3);
		String path = prefs.getString("WALL_PATH", null);
		// A saved picture whose file is gone falls back, as id -3 does, to setNavBackground(-1).
		if (id == -2) {
			urlNavView.setNavBackground(R.drawable.wall);
		} else if (id != -3 && path != null && new File(path).exists()) {
			urlNavView.setNavBackgroundDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(path)), false);
		} else {
			urlNavView.setNavBackground(-1);
		}
	}

	/** Keeps the signed-in user. */
	public void setUserInfo(UserInfoItem user) {
		userInfo = user;
		// Stored as JSON so that onCreate can restore it on the next start.
		AppSettings.getInstance().preferences.edit().putString("USER_INFO", new Gson().toJson(user)).commit();
		refreshUserState();
	}

	/** The user is no longer signed in; the name stays for the next login. */
	public void clearUserInfo() {
		// With no user in memory there is nothing to mark, and nothing is written.
		if (userInfo != null) {
			userInfo.islogin = 0;
			setUserInfo(userInfo);
		}
	}

	public void logout() {
		// refreshUserState also runs inside setUserInfo; when userInfo is null, this second call
		// is the only one.
		clearUserInfo();
		refreshUserState();
	}

	/** The menu's account entry names the signed-in user. */
	public void refreshUserState() {
		if (optionsMenu != null) {
			// Entry 5 of page 0 is feature_account; it shows the nick, or the username when there
			// is no nick, and the plain label when nobody is signed in.
			optionsMenu.setItemLabel(0, 5, userInfo != null && userInfo.islogin == 1
					? (userInfo.nick != null ? userInfo.nick : userInfo.username) : getString(R.string.feature_account));
		}
	}

	/** The signed-in user's facts as JSON; empty when nobody is signed in. */
	public static String getUserInfoJson() {
		// Also empty for a kept user whose islogin is 0.
		return userInfo == null || userInfo.islogin != 1 ? "" : new Gson().toJson(userInfo);
	}

	public void openLogin() {
		startActivity(new Intent(this, LoginActivity.class));
	}

	/** The user centre when signed in, else the login. */
	public void openUserCenter() {
		if (userInfo != null && userInfo.islogin == 1) {
			startActivity(new Intent(this, UserCenterActivity.class));
		} else {
			openLogin();
		}
	}

	public void openMessageCenter() {
		startActivity(new Intent(this, MsgCenterActivity.class));
	}

	/** A page has come up that covers the home panel: the panel folds away. */
	public void hideSplash() {
		urlNavView.hide();
	}

	/** Loads the current (cloud) page again. */
	public void refreshCloudPage() {
		currentWebView.reload();
	}

	/** Games are apps of the app centre. */
	public void openGameActivity() {
		startActivity(new Intent(this, AppCenterActivity.class));
	}

	/** An id of this install, made once and kept. */
	public static String getUuid() {
		SharedPreferences prefs = AppSettings.getInstance().preferences;
		String uuid = prefs.getString("UUID", null);
		// The first call makes a random UUID and commits it at once, so every later call returns
		// the same id.
		if (uuid == null) {
			uuid = java.util.UUID.randomUUID().toString();
			prefs.edit().putString("UUID", uuid).commit();
		}
		return uuid;
	}

	/** The channel this build is given out through. */
	public static String getChannelId() {
		return HHApp.getContext().getString(R.string.channel_id);
	}

	@SuppressWarnings("deprecation")
	public static String getMacAddress() {
		android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) HHApp.getContext()
				.getSystemService(android.content.Context.WIFI_SERVICE);
		// No Wi-Fi service or no connection info gives an empty string.
		android.net.wifi.WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		return info == null ? "" : info.getMacAddress();
	}

	/** Folds the home panel once the screen that covers it has come up. */
	public void postHideRunnable() {
		// Posted, so the fold runs after the messages already queued on the UI thread.
		contentView.post(new Runnable() {
			@Override
			public void run() {
				urlNavView.hide();
			}
		});
	}

	/** Loads every tab's page again. */
	public void reloadTabs() {
		// Hidden tabs are reloaded as well as the shown one.
		for (TabItem tab : tabs) {
			tab.getPage().reload();
		}
	}

	/** The shortcut button opens the app just installed from the app centre. */
	public void updateShortcutButton(final PluginItem plugin) {
		Button shortcut = (Button) findViewById(R.id.main_plugin_btn);
		shortcut.setText(plugin.getName());
		shortcut.setVisibility(View.VISIBLE);
		shortcut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The package is looked up on every tap; once it is gone, the launch intent is
				// null and the tap does nothing.
				Intent launch = getPackageManager().getLaunchIntentForPackage(plugin.packname);
				if (launch != null) {
					startActivity(launch);
				}
			}
		});
	}

	public static int getPageState() {
		return pageState;
	}

	/** Reloads the home panel's site grid. */
	public void refreshUrlNav() {
		urlNavView.reloadNavItems(true);
	}

	/** The home panel was folded while on its voice page: listening stops. */
	public void onNavDismiss() {
		// There is nothing to cancel before voice input has first been used.
		if (voiceRecognizer != null) {
			voiceRecognizer.cancel();
		}
	}

	/** Listens for a command of the voice page's chosen category. */
	public void startVoiceInput() {
		if (!ApplicationUtils.isNetworkAvailable(this)) {
			showVoiceError();
			return;
		}
		// Made once, with a VoiceCommandListener, and reused for later listening.
		if (voiceRecognizer == null) {
			voiceRecognizer = new VoiceRecognizer(this);
			voiceRecognizer.setListener(new VoiceCommandListener(this));
		}
		voiceRecognizer.startListening();
	}

	/** Tells that voice input needs a connection. */
	public void showVoiceError() {
		Toast.makeText(this, R.string.vos_error_net, Toast.LENGTH_LONG).show();
	}

	/**
	 * Carries out heard words as a command of the voice page's chosen category: category i walks
	 * the commands from level i + 1; the last category (games) matches the game list. Words that
	 * match nothing are searched.
	 */
	void runVoiceCommand(String text) {
		VoiceDatabase database = openVoiceDatabase();
		try {
			// Category i matches commands of level i + 1, so category 0 uses level 1; the last
			// index means games.
			int category = urlNavView.getVosSelectedId();
			if (category == CustomUrlNavView.vosTitleIds.length - 1) {
				launchGame(VoiceMatcher.matchVoiceGame(database, text, text), text);
				return;
			}
			VoiceItem item = VoiceMatcher.matchVoiceItem(database, category + 1, text, text);
			// No match searches the heard words. Oid 2 opens the item's name as an address, oid 3
			// starts the game named by its match string, and any other oid searches the match
			// string, or the heard words when that string is blank.
			if (item == null) {
				voiceSearch(text);
			} else if (item.getOid() == 2) {
				loadHome(item.getVName());
			} else if (item.getOid() == 3) {
				launchGame(VoiceMatcher.matchVoiceGame(database, item.getMatchStr(), text), text);
			} else {
				String words = item.getMatchStr().trim();
				voiceSearch(words.length() > 0 ? words : text);
			}
		} finally {
			// Runs on every path, the early return of the games branch included.
			database.close();
		}
	}

	private void voiceSearch(String words) {
		loadHome(UrlUtils.buildSearchUrl(words));
	}

	/** Starts the game's app when it is installed; else searches for the game. */
	private void launchGame(VoiceGameItem game, String text) {
		// No matched game searches the heard words; a game that is not installed searches its
		// name.
		Intent launch = game == null ? null : getPackageManager().getLaunchIntentForPackage(game.getPackname());
		if (launch != null) {
			startActivity(launch);
		} else {
			voiceSearch(game == null ? text : game.getName());
		}
	}

	/** The voice command database, made on first use from the asset voice.sql. */
	private VoiceDatabase openVoiceDatabase() {
		File file = new File("/data/data/" + getApplicationInfo().packageName + "/databases/voice");
		// Built only when the file is missing, so later runs open the existing database.
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
			try {
				// The asset is split at ";" followed by a newline, and each non-blank statement is
				// run; a read failure becomes an IllegalStateException.
				for (String statement : new String(FileUtils.readBytes(getAssets().open("voice.sql")), "UTF-8").split(";\n")) {
					if (statement.trim().length() > 0) {
						database.execSQL(statement);
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			} finally {
				database.close();
			}
		}
		return new VoiceDatabase(this).open();
	}

	/**
	 * Opens a tab at index (-1: after the others), showing the home when loadStart is set; its
	 * visits stay out of history when noHistory is set.
	 */
	public void openNewTab(boolean loadStart, boolean noHistory, int index, boolean select) {
		CustomWebView page = createWebView();
		page.noHistory = noHistory;
		// Hidden until selected, so a tab opened in the background doesn't cover the current page.
		page.setVisibility(View.GONE);
		// Index 0 places pages under the panels that switchToPage and showMapSearch add later.
		contentView.addView(page, 0);
		// Out-of-range indexes append: with 3 tabs, -1 or 7 gives 3, while 1 inserts before the
		// second tab.
		int position = index < 0 || index > tabs.size() ? tabs.size() : index;
		tabs.add(position, new TabItem(this, page));
		// Inserting at or before the current tab shifts it: with current 2, an insert at 1 makes
		// current 3, still the same page.
		if (position <= currentIndex) {
			currentIndex++;
		}
		if (select) {
			switchToTab(position);
		}
		// Loaded after selection, so that a selected tab's onPageStarted sees it as the current
		// page.
		if (loadStart) {
			page.loadUrl("about:start");
		}
		tabsButton.setText(String.valueOf(tabs.size()));
	}

	public void openNoHistoryTab(boolean select) {
		openNewTab(true, true, -1, select);
	}

	public void switchToTab(int index) {
		if (index < 0 || index >= tabs.size()) {
			return;
		}
		if (currentWebView != null) {
			currentWebView.setVisibility(View.GONE);
		}
		currentIndex = index;
		currentWebView = tabs.get(index).getPage();
		currentWebView.setVisibility(View.VISIBLE);
		String url = currentWebView.getUrl();
		urlEdit.setText(url == null || UrlUtils.isStartPage(url) ? "" : url);
	}

	/**
	 * Closes a tab. When it is the last one the app exits (exitWhenLast), or a new home tab takes
	 * its place (keepOne).
	 */
	public void closeTab(int index, boolean exitWhenLast, boolean keepOne) {
		if (index < 0 || index >= tabs.size()) {
			return;
		}
		// For the last tab, exitWhenLast quits, no keepOne does nothing, and keepOne appends an
		// unselected home tab so that one remains after the removal.
		if (tabs.size() == 1) {
			if (exitWhenLast) {
				exitBrowser();
				return;
			} else if (!keepOne) {
				return;
			}
			openNewTab(true, false, -1, false);
		}
		CustomWebView page = tabs.remove(index).getPage();
		contentView.removeView(page);
		page.destroy();
		// With tabs A, B, C: closing A while C (2) is current gives 1, still C; closing the
		// current C gives 2 >= 2, so 1, which is B; closing the current B keeps 1, which is now C.
		if (index < currentIndex || currentIndex >= tabs.size()) {
			currentIndex--;
		}
		if (page == currentWebView) {
			// Cleared so that switchToTab doesn't change the visibility of the destroyed page.
			currentWebView = null;
			switchToTab(Math.max(currentIndex, 0));
		}
		tabsButton.setText(String.valueOf(tabs.size()));
	}

	public void closeCurrentTab() {
		// Closing the only tab this way leaves a fresh home tab.
		closeTab(currentIndex, false, true);
	}

	public int getDisplayedPage() {
		return currentIndex;
	}

	public static int getHomePageCount() {
		return instance.tabs.size();
	}

	public int getContentWidth() {
		// The width is zero before layout, hence the fallback to the screen size.
		return contentView.getWidth() > 0 ? contentView.getWidth() : screenWidth;
	}

	public int getContentHeight() {
		return contentView.getHeight() > 0 ? contentView.getHeight() : screenHeight;
	}

	/** The tab's page drawn at a quarter of the content size. */
	public Bitmap getTabThumbnail(int index) {
		// A quarter in each direction: content of 1080 by 1920 gives 270 by 480, and the 0.25
		// scale fits the whole page. RGB_565 needs half the memory of ARGB_8888 and has no alpha.
		Bitmap bitmap = Bitmap.createBitmap(getContentWidth() / 4, getContentHeight() / 4, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(0.25f, 0.25f);
		tabs.get(index).getPage().draw(canvas);
		return bitmap;
	}

	private void showTabSwitcher() {
		// 1 for landscape, 0 otherwise.
		int orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
		// The popup is made once; later openings pass it the orientation, the tabs and the current
		// index.
		if (tabSwitcher == null) {
			tabSwitcher = new TabSwitcherPopup(this, contentView, tabs, orientation);
		} else {
			tabSwitcher.changeOrientation(orientation);
			tabSwitcher.setTabs(tabs, currentIndex);
			tabSwitcher.postPageUpdate(currentIndex, 0);
		}
	}

	/** Shows the bookmarks (0) or history (1) panel over the page. */
	public void switchToPage(int page) {
		// Made once and added after the pages, so it lies above them.
		if (bookmarkHistoryView == null) {
			bookmarkHistoryView = new BookmarkHistoryView(this);
			bookmarkHistoryView.setBackgroundResource(R.color.panel_bg);
			contentView.addView(bookmarkHistoryView);
		}
		bookmarkHistoryView.setVisibility(View.VISIBLE);
		bookmarkHistoryView.setViewPagerIndex(page);
		// The panel's contents are loaded again on every opening.
		bookmarkHistoryView.reloadCurrentPage();
	}

	/** Bookmarks the page shown. */
	public void addBookmark() {
		BookmarksProviderWrapper.setAsBookmark(getContentResolver(), currentWebView.getTitle(), currentWebView.getUrl());
		Toast.makeText(this, R.string.bookmark_added, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the nearby place search over the page, in place of the home panel, searching the
	 * keyword when one is given.
	 */
	public void showMapSearch(String keyword) {
		if (mapSearchView == null) {
			mapSearchView = new MapPoiSearchView(this);
			mapSearchView.setBackgroundResource(R.color.panel_bg);
			contentView.addView(mapSearchView);
		}
		// The home panel is hidden so that the place search replaces it; openFeature passes a null
		// keyword.
		showHomePanel(false);
		mapSearchView.setVisibility(View.VISIBLE);
		mapSearchView.showMap();
		mapSearchView.setSearchKeyword(keyword);
	}

	/** The place search goes, and with it its location updates. */
	private void hideMapSearch() {
		// Only a search that is showing gets hidden, so hideMap is not run for one that is already
		// gone.
		if (mapSearchView != null && mapSearchView.getVisibility() == View.VISIBLE) {
			mapSearchView.hideMap();
			mapSearchView.setVisibility(View.GONE);
		}
	}

	/** The current page's title: the tag the map search starts from. */
	public static String getPageTag() {
		// Needs instance and a current tab.
		return instance.currentWebView.getTitle();
	}

	@Override
	public void onBackPressed() {
		// Back closes the place search, else the bookmark panel, else goes back in the page. With
		// no page history it exits directly when EXIT_DONT_PROMPT is saved, and otherwise asks
		// through ExitDialogActivity.
		if (mapSearchView != null && mapSearchView.getVisibility() == View.VISIBLE) {
			hideMapSearch();
			// Once the search closes, the home panel returns only over the start page.
			showHomePanel(UrlUtils.isStartPage(currentWebView.getUrl()));
		} else if (bookmarkHistoryView != null && bookmarkHistoryView.getVisibility() == View.VISIBLE) {
			bookmarkHistoryView.setVisibility(View.GONE);
		} else if (currentWebView.canGoBack()) {
			currentWebView.goBack();
		} else if (AppSettings.getInstance().preferences.getBoolean("EXIT_DONT_PROMPT", false)) {
			exitBrowser();
		} else {
			startActivityForResult(new Intent(this, ExitDialogActivity.class), REQUEST_EXIT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The exit dialog answered OK.
		if (requestCode == REQUEST_EXIT && resultCode == RESULT_OK) {
			exitBrowser();
		} else if (requestCode == REQUEST_WALL && resultCode == RESULT_OK && data != null) {
			// Missing extras fall back to -3 and 0, the same defaults that openWallManager uses.
			setWallpaper(data.getLongExtra("EXTRA_ID_WALL_ID", -3), data.getIntExtra("EXTRA_ID_WALL_TYPE", 0),
					data.getStringExtra("EXTRA_ID_WALL_PATH"));
		} else if (requestCode == REQUEST_FILE && resultCode == RESULT_OK && data != null
				&& "explorer".equals(data.getStringExtra("OPSTR"))) {
			// The file browser's pick opens as a finished download does: a page in a new tab, any
			// other file in an app for its type.
			String type = FileUtils.getMimeType(new File(data.getData().getPath()));
			if (type.equals("text/html")) {
				openNewTab(false, false, -1, true);
				loadUrl(data.getData().toString());
			} else {
				startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(data.getData(), type));
			}
		} else if ((requestCode == REQUEST_FILE || requestCode == REQUEST_USER) && resultCode == RESULT_OK && data != null) {
			// The page that asked names its callback in OPSTR; the pick is handed to it.
			String pick = requestCode == REQUEST_FILE ? data.getData().getPath() : data.getStringExtra("user");
			// JSONObject.quote makes the pick a JavaScript string literal: OPSTR onUser with the
			// user bob gives javascript:onUser("bob").
			currentWebView.loadUrl("javascript:" + data.getStringExtra("OPSTR") + "(" + JSONObject.quote(pick) + ")");
		} else if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
			String text = data.getStringExtra("SCAN_RESULT");
			// A scanned text that isn't an address is dropped.
			if (text != null && UrlUtils.isNavigableUrl(text)) {
				loadHome(text);
			}
		} else if (resultCode == RESULT_OK && data != null && data.getStringExtra("EXTRA_ID_URL") != null) {
			// A screen hands back a page to open, in a new tab when it says so.
			String url = data.getStringExtra("EXTRA_ID_URL");
			if (data.getBooleanExtra("EXTRA_ID_NEW_TAB", false)) {
				openNewTab(false, false, -1, true);
			}
			loadHome(url.startsWith("/") ? "file://" + url : url);
		}
	}

	/** Leaves the app, clearing history first when EXIT_CLEAR_HISTORY is saved. */
	private void exitBrowser() {
		// History is cleared before finish when the setting asks for it.
		if (AppSettings.getInstance().preferences.getBoolean("EXIT_CLEAR_HISTORY", false)) {
			BookmarksProviderWrapper.clearHistory(getContentResolver());
		}
		finish();
	}

	public static String getVersionName() {
		// Any failure in the lookup gives an empty string.
		try {
			return HHApp.getContext().getPackageManager()
					.getPackageInfo(HHApp.getContext().getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
