/*
 * Runs on the looper that CustomUrlNavView passes in. vosMenu is kept from message 5 so that a
 * later message 2 can set its selection.
 */
package com.bratania.ui.components;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;

import com.bratania.R;
import com.bratania.model.adapter.NavGridAdapter;
import com.bratania.model.adapters.GridPagerAdapter;

/**
 * The home panel's UI-thread steps: 0 the feature grid's adapter (obj) for page arg1, 5 the voice
 * arc menu (obj) to fill, 2 its selection, 3 the search page is ready, 18 all pages are added.
 */
class UiHandler extends Handler {

	private final CustomUrlNavView nv;
	private CustomVosArcMenu vosMenu;

	UiHandler(CustomUrlNavView nv, Looper looper) {
		super(looper);
		this.nv = nv;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				((CustomGridView) nv.pageViews.get(msg.arg1).findViewById(R.id.ud_spec_gridview))
						.setAdapter((NavGridAdapter) msg.obj);
				break;
			case 5:
				vosMenu = (CustomVosArcMenu) msg.obj;
				nv.setupVosMenu(vosMenu);
				break;
			case 2:
				// A message 2 that arrives before any message 5 does nothing.
				if (vosMenu != null) {
					vosMenu.setSelect(nv.getVosSelectedId());
				}
				break;
			case 3:
				nv.updateSearchInputIcons();
				nv.loadHotWordsAsync();
				break;
			case 18:
				// All pages are wrapped in one pager adapter. The listener keeps currPageId and
				// the side marks in step with swipes.
				nv.viewPager.setAdapter(new GridPagerAdapter(nv.pageViews));
				nv.viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						nv.currPageId = position;
						nv.resetSideIndicators();
					}
				});
				// Opens on index 3, the first index that PageAddRunnable fills when pageId is 3.
				nv.viewPager.setCurrentItem(3);
				// currPageId and the side marks are also set directly, so they hold even if no
				// page change is reported.
				nv.currPageId = 3;
				nv.resetSideIndicators();
				// dataLoaded is set last, only after the pager is fully set up.
				nv.dataLoaded = true;
				break;
		}
	}
}
