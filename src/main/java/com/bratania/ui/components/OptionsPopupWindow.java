/*
 * Builds a menu popup with four parts: a transparent spacer that closes it on touch, a single row
 * of tab labels, a thin divider with a sliding indicator bar under the active tab, and a ViewPager
 * whose pages are four-column grids of labelled icons. Tab clicks and page swipes are kept in step
 * by the small listener classes in this package, which read and write optionsAdapter, viewPager
 * and currentPage directly. computeLayoutSizes turns the stored orientation preference and
 * MainActivity's screen size into minWidth and maxWidth, and the indicator geometry and the spacer
 * height are derived from those two values. updateLayout reruns that whole chain, while item
 * clicks go straight to the caller's MenuItemClickListener.
 */
package com.bratania.ui.components;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bratania.R;
import com.bratania.model.adapters.GridPagerAdapter;
import com.bratania.model.adapters.LabelIconAdapter;
import com.bratania.model.adapters.StringGridAdapter;
import com.bratania.settings.AppSettings;
import com.bratania.ui.activities.MainActivity;
import com.bratania.ui.activities.MenuItemClickListener;
import com.bratania.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;

public class OptionsPopupWindow extends PopupWindow {
	private static final String TAG = OptionsPopupWindow.class.getSimpleName();

	/**
	 * Label adapter for the tab row; the listeners move its selected index, and in updateLayout
	 * its count is the number of tabs.
	 */
	StringGridAdapter optionsAdapter;
	private Context context;

	private GridPagerAdapter pagerAdapter;
	private LabelIconAdapter[] pageAdapters;
	private ArrayList<View> pageViews;
	/**
	 * Page i of this pager matches tab i of optionsGrid, because clicks and swipes pass the same
	 * index between them.
	 */
	ViewPager viewPager;

	/**
	 * Page the indicator currently rests on; animateIndicator slides from this value, and only
	 * PagerChangeListener advances it.
	 */
	int currentPage = 0;
	private ImageView indicator;
	private ImageView topDivider;
	private LinearLayout rootLayout;
	public GridView optionsGrid;

	/**
	 * Every assignment in these files sets this to 1.
	 */
	public int dismissReason;

	/**
	 * Filled by computeLayoutSizes: maxWidth is divided among the tabs to size the indicator,
	 * minWidth feeds the spacer's height.
	 */
	private int maxWidth = 0;
	private int minWidth = 0;
	/**
	 * cellWidth is the indicator's width, indicatorOffset a centring shift within a cell and
	 * tabStride the distance moved per page; the constructor and updateLayout recompute all three.
	 */
	private int cellWidth = 0;
	private int indicatorOffset = 0;
	private int tabStride = 0;

	/**
	 * labels must not be empty because its size divides maxWidth, icons needs an entry for every
	 * index of items, and labels and items should line up one to one since a tab index is used
	 * directly as a page index.
	 */
	public OptionsPopupWindow(final Context context, List<String> labels,
			List<List<String>> items, List<List<Integer>> icons,
			final MenuItemClickListener listener) {
		super(context);
		this.context = context;
		dismissReason = 1;
		int dpiOutlineWidth = ApplicationUtils.dpToPx(1.0F);
		int dpiGridViewHeight = ApplicationUtils.dpToPx(140.0F);
		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.TRANSPARENT);
		rootLayout.setPadding(0, 0, 0, 0);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Spacer above the menu; touching it closes the popup, and its id lets
		// updateTransparentViewHeight find it again.
		final View transparentBGView = new View(context);
		transparentBGView.setId(R.id.menu_option_transparent_view);
		transparentBGView
				.setBackgroundResource(R.drawable.shape_gradient_transparent_bg);
		transparentBGView.setFocusable(true);
		transparentBGView.setOnTouchListener(new DismissOnTouchListener(this));
		rootLayout.addView(transparentBGView);
		optionsGrid = new GridView(context);
		optionsAdapter = new StringGridAdapter(context, labels);
		optionsGrid.setAdapter(optionsAdapter);
		optionsGrid.setBackgroundColor(0xF9FFFFFF);
		optionsGrid.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// One column per label keeps every tab in a single row.
		optionsGrid.setNumColumns(labels.size());
		optionsGrid.setPadding(0, 0, 0, 0);
		optionsGrid.setSelector(R.drawable.buttons);
		optionsGrid.setFocusable(false);
		// Focusable in touch mode so the grid can hold focus and get the menu key through
		// MenuKeyListener.
		optionsGrid.setFocusableInTouchMode(true);
		optionsGrid.setOnKeyListener(new MenuKeyListener(this));
		pageViews = new ArrayList<View>();
		optionsGrid.setOnItemClickListener(new GridItemClickListener(this));
		pageAdapters = new LabelIconAdapter[items.size()];
		// Each page shares the caller's listener, which receives the clicked page grid and the
		// position within that grid.
		for (int i = 0; i < items.size(); ++i) {
			pageAdapters[i] = new LabelIconAdapter(context, items.get(i),
					icons.get(i));
			GridView pageGrid = new GridView(context);
			pageGrid.setNumColumns(4);
			pageGrid.setBackgroundColor(Color.TRANSPARENT);
			pageGrid.setSelector(R.drawable.buttons);
			pageGrid.setAdapter(pageAdapters[i]);
			pageGrid.setOnItemClickListener(listener);
			pageViews.add(pageGrid);
		}
		pagerAdapter = new GridPagerAdapter(pageViews);
		viewPager = new ViewPager(context);
		viewPager.setBackgroundColor(0xF9FFFFFF);
		viewPager.setAdapter(pagerAdapter);
		LinearLayout.LayoutParams pagerParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dpiGridViewHeight);
		pagerParams.gravity = Gravity.CENTER;
		viewPager.setLayoutParams(pagerParams);
		viewPager.setPadding(0, ApplicationUtils.dpToPx(8.0F), 0, 0);
		viewPager.setOnPageChangeListener(new PagerChangeListener(this));
		topDivider = new ImageView(context);
		topDivider.setBackgroundColor(0xC0E8E8E8);
		LinearLayout.LayoutParams topDividerLP = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dpiOutlineWidth);
		// The negative top margin pulls the 1 dp divider up over the bottom edge of the tab row
		// instead of adding height.
		topDividerLP.topMargin = -dpiOutlineWidth;
		topDivider.setLayoutParams(topDividerLP);
		topDivider.setFocusable(false);
		indicator = new ImageView(context);
		indicator.setBackgroundColor(0xF07AA114);
		indicator.setScaleType(ImageView.ScaleType.MATRIX);
		// Sizes must exist before the spacer height and the indicator width are set, since both
		// read them.
		computeLayoutSizes();
		updateTransparentViewHeight();
		int tabCount = labels.size();
		// For example maxWidth 1080 px and four labels give a 270 px indicator, one tab cell wide.
		cellWidth = maxWidth / tabCount;
		LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
				cellWidth, ApplicationUtils.dpToPx(1.0F));
		// Same negative margin as the divider, so the indicator is drawn over it.
		indicatorParams.topMargin = -dpiOutlineWidth;
		indicator.setLayoutParams(indicatorParams);
		topDivider.setFocusable(false);
		// Because cellWidth equals maxWidth / tabCount, this works out to 0 and the stride equals
		// cellWidth (270 px in the example).
		indicatorOffset = (maxWidth / tabCount - cellWidth) / 2;
		tabStride = cellWidth + indicatorOffset * 2;
		Matrix m = new Matrix();
		m.postTranslate(indicatorOffset, 0f);
		indicator.setImageMatrix(m);

		// Top to bottom: spacer (added earlier), tab row, divider, indicator, pager.
		rootLayout.addView(optionsGrid);
		rootLayout.addView(topDivider);
		rootLayout.addView(indicator);
		rootLayout.addView(viewPager);

		this.setContentView(rootLayout);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// Outside touchable means the popup is told about touches outside its window.
		this.setOutsideTouchable(true);
	}

	/**
	 * Preference 0 follows the current configuration. Preference 2, or 0 with a landscape
	 * configuration, stores the smaller screen side in minWidth and the larger in maxWidth.
	 * Preference 1, any other value, or 0 with a missing or non-landscape configuration does the
	 * reverse; for example a 1080 x 1920 screen under 1 gives minWidth 1920 and maxWidth 1080.
	 */
	private void computeLayoutSizes() {
		int width, height;
		switch (AppSettings.getInstance().preferences.getInt("ORIENTATION", 0)) {
		case 0:
			Configuration config = context
					.getResources().getConfiguration();
			if (config != null) {
				if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					width = Math.min(MainActivity.screenHeight,
							MainActivity.screenWidth);
					height = Math.max(MainActivity.screenHeight,
							MainActivity.screenWidth);
					break;
				}
			}
			// not landscape: fall through to portrait
		default:
		case 1: // portrait
			width = Math.max(MainActivity.screenHeight,
					MainActivity.screenWidth);
			height = Math.min(MainActivity.screenHeight,
					MainActivity.screenWidth);
			break;
		case 2: // landscape
			width = Math.min(MainActivity.screenHeight,
					MainActivity.screenWidth);
			height = Math.max(MainActivity.screenHeight,
					MainActivity.screenWidth);
			break;
		}
		minWidth = width;
		maxWidth = height;
	}

	/**
	 * Gives the spacer the height left after twice 135 dp and the activity's top bar, clamped at
	 * zero: at 3 px per dp, minWidth 1920 and a 150 px bar leave 1920 - 810 - 150 = 960 px. It
	 * does nothing until the spacer is inside rootLayout.
	 */
	private void updateTransparentViewHeight() {
		if (rootLayout != null) {
			View transView = rootLayout
					.findViewById(R.id.menu_option_transparent_view);
			if (transView != null) {
				int v = ApplicationUtils.dpToPx(135.0F) * 2;
				int h = minWidth - v - MainActivity.instance.getTopBarHeight();
				if (h < 0) {
					h = 0;
				}
				transView.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, h));
			}
		}
	}

	/**
	 * Rebuilds the indicator from freshly computed sizes and snaps it to currentPage; here the tab
	 * count comes from the adapter, which must report at least one tab.
	 */
	public final void updateLayout() {
		int dpiOutlineWidth = ApplicationUtils.dpToPx(1.0F);
		computeLayoutSizes();
		int tabCount = optionsAdapter.getCount();
		cellWidth = maxWidth / tabCount;
		LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
				cellWidth, dpiOutlineWidth);
		indicatorParams.topMargin = -dpiOutlineWidth;
		indicator.setLayoutParams(indicatorParams);
		topDivider.setFocusable(false);
		indicatorOffset = (maxWidth / tabCount - cellWidth) / 2;
		tabStride = cellWidth + indicatorOffset * 2;
		Matrix m = new Matrix();
		m.postTranslate(indicatorOffset, 0f);
		indicator.setImageMatrix(m);
		// Start and end both use currentPage, so this only re-places the bar at the new stride,
		// plus the 3 dp nudge on page 0.
		animateIndicator(currentPage);
		updateTransparentViewHeight();
	}

	/**
	 * The translate animation is what positions the indicator, so it is re-applied each time the
	 * popup is shown.
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		animateIndicator(currentPage);
	}

	/**
	 * Slides the bar from currentPage's slot to index's slot without changing currentPage, so
	 * callers update it afterwards; page 0's target is shifted right by 3 dp. Example with a 270
	 * px stride: currentPage 1 to index 2 runs from x 270 to 540, and going to index 0 ends at 3
	 * dp.
	 */
	public final void animateIndicator(int index) {
		int dpiX = ApplicationUtils.dpToPx(3.0F);
		Animation transAnimation = new TranslateAnimation(tabStride
				* currentPage + indicatorOffset, tabStride * index
				+ (index > 0 ? 0 : dpiX) + indicatorOffset, 0.0F, 0.0F);
		// The view's layout position never moves, so without fill-after the bar would jump back to
		// its layout position when the slide ends.
		transAnimation.setFillAfter(true);
		transAnimation.setDuration(300L);
		indicator.clearAnimation();
		indicator.startAnimation(transAnimation);
	}

	/**
	 * Clears the main activity's loading flag whenever the popup closes through this method.
	 */
	@Override
	public void dismiss() {
		MainActivity.instance.clearLoadingFlag();
		dismissReason = 1;
		super.dismiss();
	}

	public final int getCurrentPage() {
		return currentPage;
	}

	/**
	 * pageIndex picks a pager page (an index into items) and colIndex a cell on it; both must be
	 * in range.
	 */
	public final void setItemLabel(int pageIndex, int colIndex, String label) {
		pageAdapters[pageIndex].setLabel(colIndex, label);
	}

	public final void setItemIcon(int pageIndex, int colIndex, Integer resid) {
		pageAdapters[pageIndex].setIcon(colIndex, resid);
	}
}
