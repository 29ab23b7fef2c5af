/*
 * Runs a three-page screen in a CustomViewPager, with an indicator image that slides under three
 * tab labels: a list page, a bookmark page, and a page with title and URL inputs and an add
 * button. onCreate inflates the pages and starts NavLoadTask on a new thread. Results come back
 * through uiHandler, which also takes the numbered messages that loadBookmarks sends. loadNavItems
 * reads the list items from a JSON file under the app root, seeding that file from assets when it
 * is empty, and caches the list under key 0. openUrl ends the screen by returning the chosen URL
 * as the activity result.
 */
package com.bratania.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratania.HHApp;
import com.bratania.R;
import com.bratania.settings.AppSettings;
import com.bratania.model.NineDatabaseHelper;
import com.bratania.model.items.NineNetItem;
import com.bratania.model.store.ItemStore;
import com.bratania.providers.BookmarksProviderWrapper;
import com.bratania.ui.components.CustomViewPager;
import com.bratania.utils.ApplicationUtils;
import com.bratania.utils.FileUtils;
import com.bratania.utils.ImageLoader;
import com.bratania.utils.ImmersiveUtils;
import com.bratania.utils.UrlUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavCenterActivity extends Activity {
	static final String TAG = NavCenterActivity.class.getSimpleName();
	
	TextView tab1;
	TextView tab2;
	TextView tab3;
	
	LayoutInflater inflater;
	RelativeLayout tab1Page = null;
	LinearLayout tab2Page = null;
	RelativeLayout tab3Page = null;
	ArrayList<View> pageViews;
	CustomViewPager viewPager = null;
	private ImageView item_currimg;
	private TextView item_error;
	
	/**
	 * Both paddings are converted to pixels once, when the activity object is built.
	 */
	private final int smallPadding = ApplicationUtils.dpToPx(3.0f);
	private final int largePadding = ApplicationUtils.dpToPx(10.0f);
	/**
	 * Not final: onConfigurationChanged reads it again before relaying out the indicator.
	 */
	private int screenWidth = ApplicationUtils.getScreenWidth();
	/**
	 * The start position of the indicator animation in selectTab. selectTab reads this field but
	 * never writes it.
	 */
	int currentTab = 0;

	NavRecommendAdapter tab1Adapter = null;
	
	NavBookmarkAdapter tab2Adapter = null;
	ListView tab2List = null;
	EditText inputTitle = null;
	EditText inputUrl = null;
	private CompoundButton.OnCheckedChangeListener checkedListener = null;
	Cursor cursor = null;
	ItemStore adapter = null;
	ListView listView = null;
	TextView tab2EmptyView = null;
	ImageLoader imageLader = null;
	
	// cached nav items
	private Map<Integer, List<NineNetItem>> navCache = new HashMap<Integer, List<NineNetItem>>();
	/**
	 * Set while loadNavItems marks items and cleared in its finally block. Clearing it from
	 * elsewhere, as stopLoadingNav does, makes the marking loop break at its next item.
	 */
	boolean loadingNav = false;

	// tab text:
	private TextView[] tab_txt = new TextView[] {
		this.tab1, this.tab2, this.tab3
	};
	
	/**
	 * Receives the numbered messages sent by loadBookmarks and by the background tasks that get
	 * this activity.
	 */
	Handler uiHandler = new NavHandler(this);

	// copies the cached image of the url into the given app data folder, scaled down if too wide
	String saveNavImage(String url, String dirName, Bitmap.CompressFormat format) {
		Bitmap bitmap = imageLader.loadBitmap(url, null);
		String cachePath = ApplicationUtils.getImageCachePath(url);
		String savedPath;
		// The image is saved only when its cache file exists; otherwise the method returns null
		// and writes nothing.
		if (new File(cachePath).exists()) {
			// The folder sits beside the files directory, inside the app's data directory. The
			// trailing separator lets the file name be appended directly.
			String dir = getFilesDir().getParentFile().getPath() + File.separator + dirName + File.separator;
			FileUtils.createDirectory(dir, true);
			int width = bitmap.getWidth();
			if (width > MainActivity.maxImageWidth) {
				// Scales both axes by the same factor, so the aspect ratio is kept. For example,
				// if maxImageWidth were 600, a 1200-pixel-wide bitmap would get a scale of 0.5.
				float scale = (float) MainActivity.maxImageWidth / width;
				bitmap = ApplicationUtils.scaleBitmap(bitmap, scale, scale);
			}
			savedPath = dir + UrlUtils.toFileName(url);
			FileUtils.saveBitmap(savedPath, bitmap, format);
		} else {
			savedPath = null;
		}
		return savedPath;
	}

	void saveNavItem(NineNetItem item, int position) {
		if (item != null) {
			// Each call starts its own thread; a null item starts none.
			new Thread(new NavItemSaveTask(this, position, item)).start();
		}
	}

	void openUrl(String url) {
		Intent intent = new Intent();
		intent.putExtra("EXTRA_ID_NEW_TAB", false);
		intent.putExtra("EXTRA_ID_URL", url);
		// When this activity runs inside a parent activity, the result is set on the parent, so
		// the caller receives the parent's result.
		if (getParent() != null) {
			getParent().setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	void setupBackButton() {
		findViewById(R.id.item_back).setOnClickListener(new NavBackClickListener(this));
	}

	void setupTabs() {
		NavTabTouchListener tabListener = new NavTabTouchListener(this);
		tab1 = (TextView) findViewById(R.id.nav_recommend);
		tab2 = (TextView) findViewById(R.id.nav_bookmark);
		tab3 = (TextView) findViewById(R.id.nav_custom);
		tab1.setOnTouchListener(tabListener);
		tab2.setOnTouchListener(tabListener);
		tab3.setOnTouchListener(tabListener);
	}

	void loadBookmarks() {
		// Messages 3 and 1 bracket the query. NavHandler decides what each one does.
		uiHandler.sendEmptyMessage(3);
		try {
			cursor = BookmarksProviderWrapper.getBookmarks(getContentResolver(),
					AppSettings.getInstance().preferences.getInt("BookmarksSortMode", 0));
		} catch (Exception e) {
			// Any failure in the query leaves cursor null, so the cursor is not managed and
			// message 1 is still sent.
			cursor = null;
		}
		if (cursor != null) {
			// The cursor is managed by MainActivity.instance rather than by this activity, so its
			// lifecycle follows the main activity.
			MainActivity.instance.startManagingCursor(cursor);
		}
		uiHandler.sendEmptyMessage(1);
	}

	void setupCustomPage() {
		if (tab3Page != null) {
			inputTitle = (EditText) tab3Page.findViewById(R.id.nc_title);
			inputUrl = (EditText) tab3Page.findViewById(R.id.nc_url);
			tab3Page.findViewById(R.id.nc_add).setOnTouchListener(new NavCustomAddTouchListener(this));
		}
	}

	void setupPager() {
		viewPager.setOnPageChangeListener(new NavPageChangeListener(this));
	}

	boolean stopLoadingNav() {
		loadingNav = false;
		return false;
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        if (ImmersiveUtils.isSupported()) {
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        	ImmersiveUtils.setupDecorView(getWindow().getDecorView());
        }
        
        setContentView(R.layout.navcenter_view);
        
        viewPager = (CustomViewPager) findViewById(R.id.item_viewpager);
        item_currimg = (ImageView) findViewById(R.id.item_currimg);
        inflater = getLayoutInflater();
        tab1Page = (RelativeLayout) inflater.inflate(R.layout.nc_listview, null);
        tab2Page = (LinearLayout) inflater.inflate(R.layout.nc_bookmarks_view, null);
        tab3Page = (RelativeLayout) inflater.inflate(R.layout.nc_custom, null);
        
        item_error = (TextView) tab1Page.findViewById(R.id.item_error);
		// Loading runs off the UI thread. The error view is hidden immediately so it does not show
		// while loading.
		new Thread(new NavLoadTask(this)).start();
		if (item_error != null && item_error.getVisibility() != View.GONE)
			item_error.setVisibility(View.GONE);
    }
	
	final void layoutIndicator() {
		int tabCount = tab_txt.length;
		RelativeLayout.LayoutParams lp = 
			(android.widget.RelativeLayout.LayoutParams) item_currimg.getLayoutParams();
		// The indicator is one tab wide minus largePadding, and it is shifted by largePadding /
		// tabCount. For example, with a width of 1080 px, 3 tabs and a padding of 30 px: width =
		// 360 - 30 = 330 and shift = 10.
		lp.width = screenWidth / tabCount - largePadding;
		item_currimg.setLayoutParams(lp);
		Matrix matrix = new Matrix();
		matrix.postTranslate(largePadding / tabCount, 0);
		item_currimg.setImageMatrix(matrix);
	}

	final void selectTab(int tabIndex) {
		TextView[] tabs = new TextView[] {
			this.tab1, this.tab2, this.tab3
		};
		int tabCount = tabs.length;
		// The indicator moves from the current tab's slot to the target slot. Using the numbers
		// above, going from tab 0 to tab 2 animates x from 10 to 730.
		Animation animation = new TranslateAnimation(
				screenWidth / tabCount * currentTab + largePadding / tabCount, 
				screenWidth / tabCount * tabIndex + largePadding / tabCount,
				0, 
				0);
		// Fill-after keeps the image at its end position once the animation stops, instead of
		// snapping it back.
		animation.setFillAfter(true);
		animation.setDuration(300);
		item_currimg.clearAnimation();
		item_currimg.startAnimation(animation);
		for (int i = 0; i < tabCount; i++) {
			if (tabIndex == i) {
				// The selected tab gets 0xff888888; every other tab gets 0xff929292.
				tabs[i].setTextColor(0xff888888);
			} else {
				tabs[i].setTextColor(0xff929292);
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		// The width is re-read before layoutIndicator and selectTab so that both use the new
		// screen size.
		screenWidth = ApplicationUtils.getScreenWidth();
		layoutIndicator();
		selectTab(viewPager.getCurrentItem());
		super.onConfigurationChanged(newConfig);
	}
	
	final List<NineNetItem> loadNavItems() {
		// Only key 0 is ever read or written.
		List<NineNetItem> items = navCache.get(0);
		if (items == null) {
			if (!loadingNav) {
				loadingNav = true;
			}
			try {
				String path = FileUtils.getRootDir().getPath() +
						File.separator + "data" + 
						File.separator + "navcache" +
						File.separator;
				String resname = "nav_0.json";
				FileUtils.createDirectory(path, true);
				String str = ApplicationUtils.readFileText(path + resname);
				// An empty or missing file falls back to the bundled asset defnav/nav_0.json. The
				// asset text is written to the file, so later reads come from the file.
				if (TextUtils.isEmpty(str)) {
					str = ApplicationUtils.readAssetText("defnav/" + resname);
					if (!TextUtils.isEmpty(str)) {
						ApplicationUtils.writeTextFile(path + resname, str);
					}
				}
				if (!TextUtils.isEmpty(str)) {
					// Gson builds the list with the element type supplied by NavItemListType.
					items = new Gson().fromJson(str, new NavItemListType(this).getType());
				}
				if (items != null) {
					for (NineNetItem item: items) {
						if (loadingNav) {
							// An item is flagged isadd when its id already exists in the database
							// list.
							if (NineDatabaseHelper.getInstance(HHApp.getContext()).existsInList(item.id)) {
								item.isadd = true;
							}
						} else {
							break;
						}
					}
				}
				// A null result is stored too. Because get then returns null, the next call tries
				// loading again. If parsing throws, nothing is cached and the exception reaches
				// the caller after the finally block runs.
				navCache.put(0, items);
			} finally {
				loadingNav = false;
			}
		}
		return items;
	}
	
	final int[] getDefaultImageSize() {
		Drawable defImg = getResources().getDrawable(R.drawable.nc_def_img);
		// getIntrinsic* returns -1 for a drawable that has no intrinsic size.
		return new int [] {
				defImg.getIntrinsicWidth(),
				defImg.getIntrinsicHeight()
		};
	}
	
}
