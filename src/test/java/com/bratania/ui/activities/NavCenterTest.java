/*
 * Robolectric tests for NavCenterActivity, which MainActivity opens for a result to add sites to
 * the home grid stored by NineDatabaseHelper. setUp empties that store and adds one bookmark, so
 * each test starts with an empty grid and a bookmark tab holding one row. Adapters fill and grid
 * writes land on other threads, so open waits for tab2Adapter and homeSites waits for the stored
 * item count before reading. Results are handed back to MainActivity by hand with receiveResult.
 */
package com.bratania.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import com.bratania.R;
import com.bratania.model.NineDatabaseHelper;
import com.bratania.model.items.NineItem;
import com.bratania.providers.BookmarksProviderWrapper;
import com.bratania.ui.components.HomePanelTest;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavCenterTest {

	private MainActivity main;
	private Intent opened;

	@Before
	public void setUp() throws Exception {
		main = StartTest.startMain(new Intent(Intent.ACTION_MAIN));
		HomePanelTest.ready(main);
		for (NineItem item : NineDatabaseHelper.getInstance(main).getNineItems()) {
			// Every stored item is deleted by its id and tp, so the grid starts empty whatever
			// data it began with.
			NineDatabaseHelper.getInstance(main).deleteItems(item.id, item.tp);
		}
		BookmarksProviderWrapper.setAsBookmark(main.getContentResolver(), "Docs", "http://docs.example/");
	}

	private NavCenterActivity open() throws Exception {
		main.openFeature(R.string.feature_nav_centre);
		// The start intent is kept in opened, so a later result can be delivered as the answer to
		// it.
		opened = shadowOf(main).getNextStartedActivityForResult().intent;
		final NavCenterActivity centre = Robolectric.buildActivity(NavCenterActivity.class, opened).setup().get();
		WallpaperTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only tab2Adapter, the bookmark tab, is awaited; tab1Adapter is read straight
				// after without a wait of its own.
				return centre.tab2Adapter != null;
			}
		});
		return centre;
	}

	/** The home grid's sites after the centre's change. */
	private List<NineItem> homeSites(final int count) throws Exception {
		WallpaperTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return NineDatabaseHelper.getInstance(main).getNineItems().size() == count;
			}
		});
		return NineDatabaseHelper.getInstance(main).getNineItems();
	}

	@Test
	public void recommendedAndBookmarkedSitesGoOnTheHomeGrid() throws Exception {
		NavCenterActivity centre = open();
		// The recommended tab lists five sites; adding the first stores the wikipedia address as
		// the only grid item, and existsInList(1) must then hold.
		assertEquals(5, centre.tab1Adapter.getCount());
		StartTest.assertReadable(centre.listView, (android.widget.TextView) centre.tab1Adapter
				.getView(0, null, centre.listView).findViewById(R.id.nc_item_name));
		centre.tab1Adapter.getView(0, null, centre.listView).findViewById(R.id.nc_item_add).performClick();
		assertEquals("http://www.wikipedia.org", homeSites(1).get(0).url);
		assertTrue(NineDatabaseHelper.getInstance(main).existsInList(1));

		assertEquals(1, centre.tab2Adapter.getCount());
		centre.tab2Adapter.getView(0, null, centre.tab2List).findViewById(R.id.nc_item_add).performClick();
		// The bookmark added second is stored after it, so grid order follows the order of adds.
		assertEquals("http://docs.example/", homeSites(2).get(1).url);

		// A newly opened centre must flag the first recommended site as already added through
		// isadd.
		assertTrue(open().tab1Adapter.items.get(0).isadd);
	}

	@Test
	public void customSiteNeedsTitleAndAddress() throws Exception {
		NavCenterActivity centre = open();
		centre.inputTitle.setText("Mine");
		centre.inputUrl.setText("");
		android.view.View add = centre.tab3Page.findViewById(R.id.nc_add);
		// The add view is driven by a dispatched ACTION_UP touch at (1,1) rather than
		// performClick.
		add.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		// A missing address is refused with a toast, and nothing is stored.
		assertEquals(main.getString(R.string.nc_custom_empty), ShadowToast.getTextOfLatestToast());
		centre.inputUrl.setText("http://mine.example/");
		add.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		NineItem site = homeSites(1).get(0);
		assertEquals("Mine", site.name);
		// A custom site is stored with the title typed and tp 2.
		assertEquals(2, site.tp);
	}

	@Test
	public void twoSitesAddedInARowShowOnceOnTheHome() throws Exception {
		main.refreshUrlNav();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The grid is refreshed and counted first, so the final check compares against whatever it
		// already showed.
		int before = HomePanelTest.gridSites(main);
		NavCenterActivity centre = open();
		android.view.View add = centre.tab3Page.findViewById(R.id.nc_add);
		// Both sites are added back to back without idling the main looper, so two home refreshes
		// queue up; the grid must still grow by exactly two, with no site shown twice.
		for (int i = 1; i <= 2; i++) {
			centre.inputTitle.setText("Site " + i);
			centre.inputUrl.setText("http://site" + i + ".example/");
			add.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
			// Saved, its home refresh still queued behind the other's.
			for (int wait = 0; wait < 300 && NineDatabaseHelper.getInstance(main).getNineItems().size() < i; wait++) {
				Thread.sleep(10);
			}
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(before + 2, HomePanelTest.gridSites(main));
	}

	@Test
	public void openingAListedSiteLoadsIt() throws Exception {
		NavCenterActivity centre = open();
		// Tapping row 1 of the recommended list finishes the centre with a result intent, which
		// MainActivity must turn into loading that site.
		centre.tab1Adapter.getView(1, null, centre.listView).performClick();
		assertTrue(centre.isFinishing());
		shadowOf(main).receiveResult(opened, Activity.RESULT_OK, shadowOf(centre).getResultIntent());
		assertEquals("http://www.weather.com", StartTest.loadedUrl(main));
	}
}
