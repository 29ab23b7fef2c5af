/*
 * Shows open tabs as pages of a full-screen ViewPager, with the selected tab's numbered title and
 * URL and buttons for a new tab, a new tab without history, or closing all. Tab operations go
 * through MainActivity.instance, while deferred work goes to a TabSwitcherHandler as numbered
 * messages, to delayed runnables and to short-lived threads. Shared flags steer those paths:
 * addingTab hides close buttons and diverts page selection to a follow-up task, updating
 * suppresses redraws until updateViewPager ends, and dismissFlag records a close. Views wired in
 * initViews, tabAdapter above all, are null until it runs.
 */
package com.bratania.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratania.R;
import com.bratania.model.adapters.TabPagerAdapter;
import com.bratania.ui.activities.MainActivity;
import com.bratania.utils.ApplicationUtils;
import com.bratania.utils.UrlUtils;

import java.util.List;

public class TabSwitcherPopup extends PopupWindow implements ViewPager.OnPageChangeListener {

	static final String TAG = TabSwitcherPopup.class.getSimpleName();

	TabPagerAdapter tabAdapter;
	List<TabItem> tabs;

	/**
	 * Index of the tab shown as selected; resynced from MainActivity's displayed page in the
	 * constructor and in updateViewPager.
	 */
	int currentIndex = 0;

	// Layout controls
	View contentView = null;
	RelativeLayout viewContainer = null;
	RelativeLayout mainLayout = null;
	private LinearLayout topLayout = null;

	ViewPager viewPager = null;
	TextView titleText = null;
	TextView urlText = null;

	LinearLayout newButtonLayout;
	LinearLayout newWindowButton;
	LinearLayout newWindowNoHistoryButton;
	LinearLayout closeAllButton;

	View anchorView = null;

	/**
	 * 1 after dismiss, reset to 0 by the constructor and by updateViewPager.
	 */
	public int dismissFlag;
	/**
	 * While true, close buttons stay hidden and a page selection starts AddedTabSelectedTask
	 * instead of checking the close-all button.
	 */
	boolean addingTab = false;

	Context context = null;
	TabItem currentTab = null;

	Animation enterAnimation = null;

	/**
	 * Set by postPageUpdate and cleared only by updateViewPager; while set, scrolling does not
	 * invalidate the container.
	 */
	boolean updating = false;
	private int orientation = 0;

	/**
	 * Resyncs with MainActivity's displayed tab, requests its thumbnail, then shows and updates
	 * the window. If the pager is on another item, an index past the end is clamped to the last
	 * tab (page 5 with 3 tabs gives 2); with no tabs it becomes -1 and the pager is left alone,
	 * though the adapter still receives -1.
	 */
	static void updateViewPager(TabSwitcherPopup popup, int mode) {
		popup.dismissFlag = 0;
		popup.currentIndex = MainActivity.instance.getDisplayedPage();
		if (popup.viewPager.getCurrentItem() != popup.currentIndex) {
			int count = popup.tabAdapter.getTabCount();
			if (popup.currentIndex >= count) {
				count--;
				popup.currentIndex = count;
			}
			if (popup.currentIndex >= 0) {
				popup.viewPager.setCurrentItem(popup.currentIndex);
			}
		}
		popup.tabAdapter.setSelIndex(popup.currentIndex);
		popup.tabAdapter.notifyDataSetChanged();
		if (popup.isCloseAllShown()) {
			popup.handler.sendEmptyMessageDelayed(7, 100L);
		}
		int index = popup.currentIndex;
		// A failed thumbnail fetch is printed and skipped so the popup still shows; message 8
		// carries the thumbnail in obj and the tab index in arg1.
		try {
			Message message = Message.obtain();
			message.obj = MainActivity.instance.getTabThumbnail(index);
			message.what = 8;
			message.arg1 = index;
			popup.handler.sendMessageDelayed(message, 10L);
		} catch (Exception e) {
			e.printStackTrace();
		}
		popup.showAtLocation(popup.anchorView, Gravity.BOTTOM, 0, 0);
		popup.update();
		popup.updating = false;
		// Zoom is scheduled only for mode 1 and only if dismiss has not run since dismissFlag was
		// reset at the top.
		if (mode == 1 && popup.dismissFlag <= 0) {
			popup.enterAnimation = popup.createZoomAnimation();
			popup.handler.sendEmptyMessageDelayed(2, 300L);
		}
	}

	/**
	 * For any non-null thumbnail the title and URL text are refreshed and the uptime stamped, but
	 * only a Picture, LayerDrawable or Bitmap is stored. A null thumbnail or an empty tab list
	 * does nothing, and index must lie within tabs.
	 */
	static void updateTabThumbnail(TabSwitcherPopup popup, Object thumbnail, int index) {
		if (thumbnail != null && popup.tabs.size() > 0) {
			TabItem t = popup.tabs.get(index);
			popup.setTitleAndUrl(index, t.getTitle(), t.getUrl());
			if (thumbnail instanceof Picture) {
				t.setImage((Picture) thumbnail);
			} else if (thumbnail instanceof LayerDrawable) {
				t.setImageDrawable((LayerDrawable) thumbnail);
			} else if (thumbnail instanceof Bitmap) {
				Bitmap bitmap = (Bitmap) thumbnail;
				t.setImage(bitmap);
				// The bitmap is released as soon as setImage returns, so this method treats it as
				// consumed.
				ApplicationUtils.releaseBitmap(bitmap);
			}
			t.setUptime(System.currentTimeMillis());
		}
	}

	static void toggleCloseAll(TabSwitcherPopup popup, boolean show) {
		popup.setCloseAllVisible(show);
	}

	static void addNewTab(TabSwitcherPopup popup, boolean withHistory) {
		if (withHistory) {
			MainActivity.instance.openNewTab(true, false, -1, true);
		} else {
			MainActivity.instance.openNoHistoryTab(true);
		}
		popup.addingTab = true;
		// addingTab is set before AfterTabAddedRunnable runs 350 ms later on the pager.
		popup.viewPager.postDelayed(new AfterTabAddedRunnable(popup), 350L);
	}

	/**
	 * Looks up the title, URL and button views and attaches their listeners. It creates tabAdapter
	 * on the first call and on later calls only refreshes its selection and tabs, then sends
	 * message 3; mainLayout, contentView and viewPager must already be set.
	 */
	static void initViews(TabSwitcherPopup popup, int orientation) {
		popup.currentTab = null;
		popup.titleText = (TextView) popup.mainLayout.findViewById(R.id.title);
		popup.urlText = (TextView) popup.mainLayout.findViewById(R.id.url_text);
		popup.viewPager.setOnPageChangeListener(popup);
		popup.viewContainer.setOnTouchListener(new ViewContainerTouchListener(popup));
		popup.newWindowButton = (LinearLayout) popup.mainLayout.findViewById(R.id.btn_newwindow);
		popup.newWindowButton.setOnClickListener(new NewWindowClickListener(popup));
		popup.newWindowNoHistoryButton = (LinearLayout) popup.mainLayout.findViewById(R.id.btn_newwin_nohis);
		popup.newWindowNoHistoryButton.setOnClickListener(new NewWindowNoHistoryClickListener(popup));
		popup.newButtonLayout = (LinearLayout) popup.mainLayout.findViewById(R.id.btn_new_btn_layout);
		popup.closeAllButton = (LinearLayout) popup.mainLayout.findViewById(R.id.btn_close_all);
		popup.closeAllButton.setOnClickListener(new CloseAllClickListener(popup));
		popup.contentView.setOnKeyListener(new ContentKeyListener(popup));
		if (popup.tabAdapter == null) {
			popup.tabAdapter = new TabPagerAdapter(popup.context, popup.tabs, new TabClickCallback(popup),
					new TabCloseCallback(popup), popup.currentIndex, orientation);
			popup.tabAdapter.setTabAdapterListener(new TabAdapterListener(popup));
		} else {
			popup.tabAdapter.setSelIndex(popup.currentIndex);
			popup.tabAdapter.setTabs(popup.tabs);
		}
		popup.handler.sendEmptyMessage(3);
	}

	static void postShow(TabSwitcherPopup popup, int mode) {
		Message message = Message.obtain();
		message.what = 1;
		message.arg1 = mode;
		popup.handler.sendMessageDelayed(message, 100L);
	}

	static int resetIndex(TabSwitcherPopup popup) {
		popup.currentIndex = 0;
		return 0;
	}

	/**
	 * Closes every tab but the pager's current one, walking from the highest index down so the
	 * indexes still to visit lie below any tab just closed. It then selects position 0, the only
	 * one left if each close removed its tab.
	 */
	static void closeOtherTabs(TabSwitcherPopup popup) {
		int i = MainActivity.getHomePageCount() - 1;
		int currentItem = popup.viewPager.getCurrentItem();
		for (; i >= 0; i--) {
			if (i != currentItem) {
				MainActivity.instance.closeTab(i, false, true);
			}
		}
		popup.setCloseAllVisible(false);
		popup.tabAdapter.notifyDataSetChanged();
		popup.selectTab(0);
	}

	static void startWorker(TabSwitcherPopup popup) {
		new Thread(new TabSwitcherWorker(popup)).start();
	}

	/**
	 * Inflates the layout, configures the pager and shows the window at once; InitViewsTask runs
	 * on its own thread and this constructor does not wait for it.
	 */
	public TabSwitcherPopup(Context context, View anchor, List<TabItem> tabList, int orientation) {
		super(context);
		this.context = context;
		this.orientation = orientation;

		if (anchor != null) {
			anchorView = anchor;
		}
		addingTab = false;
		tabs = tabList;
		dismissFlag = 0;
		currentIndex = MainActivity.instance.getDisplayedPage();

		contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.new_window_main, null);

		mainLayout = (RelativeLayout) contentView.findViewById(R.id.newwin_main);

		topLayout = (LinearLayout) mainLayout.findViewById(R.id.top_layout);
		viewContainer = (RelativeLayout) mainLayout.findViewById(R.id.viewcontainer);
		viewPager = (ViewPager) mainLayout.findViewById(R.id.view_pager);

		// Keeps up to five pages alive on each side of the current one, 20 px apart.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setPageMargin(20);

		new Thread(new InitViewsTask(this, orientation)).start();

		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(contentView);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
		setFocusable(true);
		showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
		applyOrientation(orientation);
		update();
	}

	/**
	 * Gives the pager a top margin of half the space left after a fixed block: the larger screen
	 * side minus 308 dp for orientation 0, the smaller side minus 208 dp otherwise. At 3 px per dp
	 * a 1920 px side gives (1920 - 924) / 2 = 498 px.
	 */
	private void applyOrientation(int orientation) {
		int h = 0;
		int topLP = 0;
		if (orientation == 0) {
			int sh = Math.max(MainActivity.screenWidth, MainActivity.screenHeight);
			h = (sh - ApplicationUtils.dpToPx(308.0F)) / 2;
			topLP = ApplicationUtils.dpToPx(78.0F);
		} else {
			int sh = Math.min(MainActivity.screenWidth, MainActivity.screenHeight);
			h = (sh - ApplicationUtils.dpToPx(208.0F)) / 2 ;
			topLP = ApplicationUtils.dpToPx(12.0F);
		}
		topLayout.setPadding(ApplicationUtils.dpToPx(5.0F), topLP, ApplicationUtils.dpToPx(5.0F),  ApplicationUtils.dpToPx(14.0F));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = h;
		lp.leftMargin = ApplicationUtils.dpToPx(70.0F);
		lp.rightMargin = ApplicationUtils.dpToPx(70.0F);
		viewPager.setLayoutParams(lp);
		// Lets the pager's pages draw outside their own bounds.
		viewPager.setClipChildren(false);
	}

	final boolean isCloseAllShown() {
		return closeAllButton.getVisibility() == View.VISIBLE;
	}

	/**
	 * Swaps the close-all button and the new-tab button row so one replaces the other, acting only
	 * when the state actually changes.
	 */
	private void setCloseAllVisible(boolean show) {
		if (show) {
			if (!isCloseAllShown()) {
				newButtonLayout.setVisibility(View.GONE);
				closeAllButton.setVisibility(View.VISIBLE);
			}
		} else {
			if (isCloseAllShown()) {
				closeAllButton.setVisibility(View.GONE);
				newButtonLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shows a 1-based number with the title, using the app name for a null or empty title and a
	 * fixed string for a blank start URL. For example index 0 with an empty title reads "1. " then
	 * the app name. index must be valid in tabs.
	 */
	final void updateTitleAt(int index) {
		if (tabs != null) {
			TabItem t = tabs.get(index);
			if (t != null) {
				String title = t.getTitle();
				titleText.setText((index + 1) + ". "
						+ ((title == null || title.equals("")) ? context.getString(R.string.ApplicationName) : title));
				String url = t.getUrl();
				urlText.setText((UrlUtils.isBlankStartUrl(url) ? context.getString(R.string.aboutstart) :  url));
				t.setCloseBtnVisibility(addingTab ? View.GONE : View.VISIBLE);
			}
		}
	}

	/**
	 * Same text formatting as updateTitleAt, without touching the tab's close button.
	 */
	final void setTitleAndUrl(int index, String title, String url) {
		titleText.setText((index + 1) + ". "
				+ ((title == null || title.equals("")) ? context.getString(R.string.ApplicationName) : title));
		urlText.setText((UrlUtils.isBlankStartUrl(url) ? context.getString(R.string.aboutstart) :  url));
	}

	/**
	 * Positions at or beyond the home page count are ignored; otherwise addingTab is set so the
	 * next page selection takes the added-tab path.
	 */
	final void selectTab(int position) {
		if (position < MainActivity.getHomePageCount()) {
			MainActivity.instance.switchToTab(position);
			tabAdapter.refreshViews();
			tabAdapter.resetItems();
			addingTab = true;
			new Thread(new TabSwitchTask(this)).start();
		}
	}

	/**
	 * updating is set at once so scroll redraws stop, and PageUpdateRunnable runs 150 ms later.
	 */
	public final void postPageUpdate(int position, int state) {
		updating = true;
		handler.postDelayed(new PageUpdateRunnable(this, position, state), 150L);
	}

	/**
	 * The flags change before the platform dismiss, and anything it throws is printed and
	 * swallowed, so they change even if closing fails.
	 */
	@Override
	public void dismiss() {
		try {
			dismissFlag = 1;
			addingTab = false;
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
		try {
			invalidateView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void invalidateView() {
		if(!updating && viewContainer != null) {
			viewContainer.invalidate();
		}
	}

	/**
	 * Moves the adapter's selection and the title to the new page; exceptions are printed and
	 * swallowed.
	 */
	@Override
	public final void onPageSelected(int position) {
		try {
			if (tabAdapter != null) {
				tabAdapter.setSelIndex(position);
				updateTitleAt(position);
				tabAdapter.refreshViews();
			}
			if (addingTab) {
				new Thread(new AddedTabSelectedTask(this)).start();
			} else {
				if (isCloseAllShown()) {
					handler.sendEmptyMessageDelayed(7, 100);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a 280 ms scale from an ow x oh box up to the main content size, pivoting on the
	 * parent's centre. Orientation 0 uses 185 x 295 dp with the content's smaller side across;
	 * otherwise 295 x 155 dp with the larger side across. At 3 px per dp, orientation 0 and
	 * content 1080 x 1700 give 1080 / 555 ≈ 1.95 across and 1700 / 885 ≈ 1.92 down.
	 */
	final Animation createZoomAnimation() {
		int ow = orientation == 0 ? ApplicationUtils.dpToPx(185.0F)
				: ApplicationUtils.dpToPx(295.0F);
		int oh = orientation == 0 ? ApplicationUtils.dpToPx(295.0F)
				: ApplicationUtils.dpToPx(155.0F);

		int cw = MainActivity.instance.getContentWidth();
		int ch = MainActivity.instance.getContentHeight();
		int sw = Math.max(cw, ch);
		int sh = Math.min(cw, ch);

		if (orientation == 0) {
			sw = Math.min(cw, ch);
			sh = Math.max(cw, ch);
		}

		float sfx = (float) sw / ow;
		float sfy = (float) sh / oh;

		Animation s = new ScaleAnimation(1.0f, sfx, 1.0f, sfy,
				Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT,
				0.5f);
		s.setDuration(280L);
		s.setFillAfter(true);
		s.setInterpolator(new AccelerateDecelerateInterpolator());
		s.setAnimationListener(new ZoomAnimationListener(this));
		return s;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}

	/**
	 * Synchronized with changeOrientation; the list reaches the adapter only once it exists.
	 */
	public final synchronized void setTabs(List<TabItem> tabLists,
			int currentIndex) {
		this.currentIndex = currentIndex;
		tabs = tabLists;
		if (tabAdapter != null) {
			tabAdapter.setTabs(tabLists);
		}
	}

	/**
	 * A null view keeps the previous anchor; AnchorUpdateTask runs on a new thread either way.
	 */
	public final void updateAnchor(View v) {
		if (v != null) {
			anchorView = v;
		}
		new Thread(new AnchorUpdateTask(this)).start();
	}

	/**
	 * The orientation is always stored for later zoom animations, but the pager and adapter are
	 * re-laid out only once tabAdapter exists.
	 */
	public final synchronized void changeOrientation(int orientation) {
		this.orientation = orientation;
		if (tabAdapter != null) {
			applyOrientation(orientation);
			tabAdapter.setOrientation(orientation);
			update();
		}
	}

	/**
	 * Field initializers run right after the superclass constructor and before the constructor
	 * body, so handler is ready there despite being declared last.
	 */
	Handler handler = new TabSwitcherHandler(this);

}
