/*
 * Robolectric tests of MainActivity's home navigation panel: each test starts the activity with
 * StartTest.startMain, waits in ready until the panel has loaded, then drives it by clicks,
 * touches and editor actions and checks the URL StartTest.loadedUrl reports or the activity
 * started. waitFor, ready and gridSites are static so other test classes reuse them. As used here,
 * pager page 0 holds the features, 1 the voice arc, 2 search, and 3 onward the site grids.
 */
package com.bratania.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratania.R;
import com.bratania.ui.activities.MainActivity;
import com.bratania.ui.activities.StartTest;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomePanelTest {

	private MainActivity main;
	private CustomUrlNavView nv;

	/** Runs the main looper until the background work has made the condition true. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Tries up to 300 times, each a 10 ms sleep so other threads can work and then 10 ms of
		// main-looper time so what they posted runs, about three seconds in all before giving up.
		for (int i = 0; i < 300 && !condition.call(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		}
		// Checks once more after the loop, so a condition that never comes true fails the test
		// instead of letting it go on with missing data.
		assertTrue(condition.call());
	}

	public static CustomUrlNavView ready(final MainActivity main) throws Exception {
		final CustomUrlNavView nv = (CustomUrlNavView) main.findViewById(R.id.main_url_nav);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return nv.dataLoaded && nv.searchInput != null && nv.hotDefaults != null;
			}
		});
		// Advances the main looper a further second, so tasks posted with a delay after loading
		// have run before the test touches the panel.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return nv;
	}

	/** The sites on the home grid's pages. */
	public static int gridSites(MainActivity main) {
		CustomUrlNavView nv = (CustomUrlNavView) main.findViewById(R.id.main_url_nav);
		int sites = 0;
		// Starts at page 3, the first site grid, and sums every adapter's count, so the last
		// page's final cell, which opens the navigation centre, is counted too.
		for (int i = 3; i < nv.pageViews.size(); i++) {
			sites += ((GridView) nv.pageViews.get(i)).getAdapter().getCount();
		}
		return sites;
	}

	@Before
	public void setUp() throws Exception {
		main = StartTest.startMain(new Intent(Intent.ACTION_MAIN));
		nv = ready(main);
	}

	@Test
	public void panelOpensOnHomeAndFolds() {
		assertEquals(View.VISIBLE, nv.viewPager.getVisibility());
		assertEquals(3, nv.currPageId);
		nv.findViewById(R.id.ud_drop_up).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.GONE, nv.viewPager.getVisibility());
		// A lone ACTION_UP at (0, 0), with no DOWN before it, is enough for the centre indicator
		// to unfold the panel.
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
		nv.findViewById(R.id.ud_indicator_center).dispatchTouchEvent(up);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, nv.viewPager.getVisibility());
		// The current page id follows setCurrentItem at once, without idling the looper.
		nv.viewPager.setCurrentItem(4);
		assertEquals(4, nv.currPageId);
	}

	@Test
	public void siteGridTapLoadsTheSiteAndMoreOpensTheNavCentre() {
		GridView grid = (GridView) nv.pageViews.get(3);
		// Builds a fresh cell from the adapter and clicks that view, so the click handler sits on
		// the cell itself, not on a GridView item listener.
		grid.getAdapter().getView(0, null, grid).performClick();
		assertEquals("http://www.wikipedia.org", StartTest.loadedUrl(main));
		GridView last = (GridView) nv.pageViews.get(nv.pageViews.size() - 1);
		last.getAdapter().getView(last.getCount() - 1, null, last).performClick();
		assertEquals("com.bratania.ui.activities.NavCenterActivity",
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void chosenEngineIsSearchedAndKeptAcrossRestarts() throws Exception {
		nv.showSearchEnginePopup();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView engines = (ListView) popup.getContentView().findViewById(R.id.item_listview);
		engines.performItemClick(null, 1, 1);
		nv.searchInput.setText("cats");
		nv.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("http://www.bing.com/search?q=cats", StartTest.loadedUrl(main));

		// A second activity, built directly rather than through startMain, still searches with the
		// engine chosen in the first.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		CustomUrlNavView nv2 = ready(again);
		nv2.searchInput.setText("dogs");
		nv2.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("http://www.bing.com/search?q=dogs", StartTest.loadedUrl(again));
	}

	@Test
	public void searchTypeTabAndEmptyBoxSearchesTheHint() {
		View videoTab = ((android.view.ViewGroup) nv.findViewById(R.id.ud_search_layout)).getChildAt(1)
				.findViewById(R.id.item_img);
		videoTab.performClick();
		assertEquals("music videos", nv.searchInput.getHint().toString());
		// With the box left empty the hint is searched, its space encoded as %20.
		nv.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("https://www.youtube.com/results?search_query=music%20videos", StartTest.loadedUrl(main));
	}

	@Test
	public void hotWordsComeFromTheServerAndATapSearchesOne() throws Exception {
		nv.findViewById(R.id.ud_hot_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The hot words are not there at once, so the test waits for all four.
				return nv.hotContainer.getChildCount() == 4;
			}
		});
		nv.hotContainer.getChildAt(2).performClick();
		assertTrue(StartTest.loadedUrl(main).endsWith("q=football%20scores"));
		((android.view.ViewGroup) nv.findViewById(R.id.ud_search_layout)).getChildAt(1).findViewById(R.id.item_img)
				.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return nv.hotContainer.getChildCount() == 3;
			}
		});
		assertEquals("music videos", ((TextView) nv.hotContainer.getChildAt(0)).getText().toString());
		nv.findViewById(R.id.ud_hot_btn).performClick();
		// A second tap on the hot button empties the list right away, with no wait.
		assertEquals(0, nv.hotContainer.getChildCount());
	}

	@Test
	public void featureGridOpensItsScreen() throws Exception {
		nv.viewPager.setCurrentItem(0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		GridView features = (GridView) nv.pageViews.get(0).findViewById(R.id.ud_spec_gridview);
		features.performItemClick(features.getChildAt(1), 1, 1);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View panel = ((android.view.ViewGroup) main.findViewById(R.id.main_content)).getChildAt(1);
		assertEquals("BookmarkHistoryView", panel.getClass().getSimpleName());
		assertEquals(View.VISIBLE, panel.getVisibility());
	}
}
