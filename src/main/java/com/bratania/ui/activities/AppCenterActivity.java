/*
 * Hosts three AppListFragment pages in a ViewPager under a bar of three text tabs. An indicator
 * line slides beneath the selected tab. Tapping a tab moves the pager to that page. selectTab
 * animates the line between the x offsets 0, tabWidth and secondTabOffset, which are thirds of the
 * screen width, and recolors the old and new tabs. The fragments are created once and refreshed on
 * each resume unless paging is locked. Activity results go to the fragment of the current tab, and
 * the praised-apps map is saved on destroy.
 */
package com.bratania.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratania.R;
import com.bratania.settings.AppSettings;
import com.bratania.ui.view.AppListFragment;
import com.bratania.utils.FileUtils;
import com.bratania.utils.PraiseStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class AppCenterActivity extends BaseFragmentActivity implements View.OnClickListener {

	private static final String TAG = AppCenterActivity.class.getSimpleName();

	TextView recommendTab;
	TextView hotTab;
	TextView newTab;

	ImageView barLine;

	TranslateAnimation indicatorAnimation;

	/**
	 * Index 0 to 2 of the selected tab; selectTab reads the old value to decide where the
	 * animation starts.
	 */
	int currentTab = 0;

	/**
	 * One third of the screen width in pixels, which is also the x offset of tab 1.
	 */
	int tabWidth = 0;

	/**
	 * x offset of tab 2, equal to twice tabWidth.
	 */
	int secondTabOffset = 0;

	/**
	 * While true, refreshFragments does nothing.
	 */
	boolean pagingLocked = false;

	private ViewPager viewPager = null;

	List<AppListFragment> fragments = new ArrayList<AppListFragment>();

	// Slides the indicator line to the selected tab and updates the tab colors.
	static void selectTab(AppCenterActivity activity, int index) {

		switch (index) {
			case 0:
				if (activity.currentTab == 1) {
					activity.indicatorAnimation = new TranslateAnimation(activity.tabWidth, 0.0f, 0.0f, 0.0f);
					activity.hotTab.setTextColor(activity.getResources().getColor(R.color.app_center_page_bar_text_2));
				} else if (activity.currentTab == 2) {
					activity.indicatorAnimation = new TranslateAnimation(activity.secondTabOffset, 0.0f, 0.0f, 0.0f);
					activity.newTab.setTextColor(activity.getResources().getColor(R.color.app_center_page_bar_text_2));
				}
				activity.recommendTab.setTextColor(activity.getResources().getColor(R.color.app_center_page_bar_text_1));
				break;

			case 1:
				if (activity.currentTab == 0) {
					activity.indicatorAnimation = new TranslateAnimation(0.0f, activity.tabWidth, 0.0f, 0.0f);
					activity.recommendTab.setTextColor(activity.getResources().getColor(R.color.app_center_page_bar_text_2));
				} else if (activity.currentTab == 2) {
					activity.indicatorAnimation = new TranslateAnimation(activity.secondTabOffset, activity.tabWidth, 0.0f, 0.0f);
					activity.newTab.setTextColor(activity.getResources().getColor(R.color.app_center_page_bar_text_2));
				}
				activity.hotTab.setTextColor(activity.getResources().getColor(R.color.app_center_page_bar_text_1));
				break;

			case 2:
				if (activity.currentTab == 0) {
					activity.indicatorAnimation = new TranslateAnimation(0.0f, activity.secondTabOffset, 0.0f, 0.0f);
					activity.recommendTab.setTextColor(activity.getResources().getColor(R.color.app_center_page_bar_text_2));
				} else if (activity.currentTab == 1) {
					activity.indicatorAnimation = new TranslateAnimation(activity.tabWidth, activity.secondTabOffset, 0.0f, 0.0f);
					activity.hotTab.setTextColor(activity.getResources().getColor(R.color.app_center_page_bar_text_2));
				}
				activity.newTab.setTextColor(activity.getResources().getColor(R.color.app_center_page_bar_text_1));
				break;

			default:
				break;
		}

		// Saved before the animation starts so the next call begins from this tab.
		activity.currentTab = index;
		activity.indicatorAnimation.setFillAfter(true);
		activity.indicatorAnimation.setDuration(300);
		activity.barLine.startAnimation(activity.indicatorAnimation);
	}

	public final void refreshFragments() {

		if (!pagingLocked) {

			// Assumes exactly three fragments, matching the three added in onCreate.
			for (int i = 0; i < 3; i++) {

				if (fragments.get(i) != null) {

					fragments.get(i).refresh();

				}

			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Adds fragments for indices 0, 1 and 2 only when the list is empty, so the list never
		// holds more than three.
		if (fragments.size() == 0) {

			for (int i = 0; i < 3; i++) {

				fragments.add(AppListFragment.newInstance(i));

			}

		}

		setContentView(R.layout.app_center_activity_layout);

		// tabs
		recommendTab = (TextView) findViewById(R.id.bar_recommend);
		hotTab = (TextView) findViewById(R.id.bar_hot);
		newTab = (TextView) findViewById(R.id.bar_new);

		barLine = (ImageView) findViewById(R.id.barLine);

		// viewpager
		viewPager = (ViewPager) findViewById(R.id.mPager);

		recommendTab.setOnClickListener(this);

		recommendTab.setTextColor(this.getResources().getColor(R.color.app_center_page_bar_text_1));

		hotTab.setOnClickListener(this);
		newTab.setOnClickListener(this);

		viewPager.setOnPageChangeListener(new AppPageChangeListener(this));

		// Get the screen resolution
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// Calc the tab width and offsets
		tabWidth = displayMetrics.widthPixels / 3;

		secondTabOffset = tabWidth * 2;

		// With only three pages, a limit of 3 keeps every page alive while the user swipes.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new AppPagerAdapter(this, fragmentManager));

		// Runs LoadFragmentsTask on a pooled background thread so onCreate returns without waiting
		// for it.
		Executors.newCachedThreadPool().execute(new LoadFragmentsTask(this));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the fragment of the tab shown when the result arrives receives the result code and
		// data.
		fragments.get(currentTab).handleResult(resultCode, data);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.bar_recommend:
				viewPager.setCurrentItem(0);
				break;

			case R.id.bar_hot:
				viewPager.setCurrentItem(1);
				break;

			case R.id.bar_new:
				viewPager.setCurrentItem(2);
				break;

			default:
				;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainActivity.instance.postHideRunnable();

		refreshFragments();
	}

	@Override
	protected void onDestroy() {

		try {

			// Saved only when the map exists and has entries. Any exception is printed and
			// swallowed, so super.onDestroy still runs.
			Map<Integer, Integer> praisedMap = AppSettings.getInstance().praisedApps;

			if (praisedMap != null && praisedMap.size() > 0) {

				PraiseStore.save(praisedMap, FileUtils.getStorageDir(), "PARISED");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	public final void setPagingLocked(boolean pagingLocked) {

		this.pagingLocked = pagingLocked;

	}
}
