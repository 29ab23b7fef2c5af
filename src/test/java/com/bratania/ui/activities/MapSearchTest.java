/*
 * Robolectric tests for MapPoiSearchView, the map panel that MainActivity shows over its home
 * after a menu pick. setUp plants a last-known GPS location, readies the home panel, picks the
 * menu entry and takes the newest child of main_content as the panel. The map object's private
 * markers list and info-window listener are read through ReflectionHelpers. Search results and
 * suggestions arrive off the main thread, so every check after a search first waits through
 * WallpaperTest.waitFor for a visible change, such as a new adapter.
 */
package com.bratania.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.R;
import com.bratania.ui.components.HomePanelTest;
import com.bratania.ui.components.MenuTest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MapSearchTest {

	private MainActivity main;
	private MapPoiSearchView map;

	@Before
	public void setUp() throws Exception {
		main = StartTest.startMain(new Intent(Intent.ACTION_MAIN));
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(51.5007);
		here.setLongitude(-0.1246);
		// The fix is set before the panel opens, since the first marker and the camera target
		// checked in firstFixMarksAndCentresTheMap come from it.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		HomePanelTest.ready(main);
		MenuTest.pick(main, 1, 6);
		// One second of idle lets the panel attach and handle its first fix before the child
		// lookup below.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		FrameLayout content = (FrameLayout) main.findViewById(R.id.main_content);
		map = (MapPoiSearchView) content.getChildAt(content.getChildCount() - 1);
	}

	/** The markers on the map stand-in. */
	private List<Marker> shown() {
		return ReflectionHelpers.getField(map.map, "markers");
	}

	@Test
	public void panelTakesTheHomeAndGoesWhenAPageLoads() {
		assertEquals(View.VISIBLE, map.getVisibility());
		// While the panel is up, the main_url_nav view stays GONE.
		assertEquals(View.GONE, main.findViewById(R.id.main_url_nav).getVisibility());
		map.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		map.layout(0, 0, 320, 400);
		// Laid out at 320 by 400, the buttonReLocaltion view must sit flush with the panel's
		// bottom edge.
		assertEquals(400, map.findViewById(R.id.buttonReLocaltion).getBottom());
		StartTest.type(main, "example.com");
		// Typing an address must hide the panel and load the page.
		assertEquals(View.GONE, map.getVisibility());
		assertEquals("http://example.com", StartTest.loadedUrl(main));
	}

	@Test
	public void firstFixMarksAndCentresTheMap() {
		// Exactly one marker, at the fix's latitude, with the camera centred there at zoom 15.
		assertEquals(1, shown().size());
		assertEquals(51.5007, shown().get(0).getPosition().latitude, 1e-9);
		assertEquals(51.5007, map.map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(15f, map.map.getCameraPosition().zoom, 0f);
	}

	private void search(String keyword) throws Exception {
		map.searchInput.setText(keyword);
		map.findViewById(R.id.search).performClick();
	}

	@Test
	public void keywordSearchListsPlacesWithinTheRadiusAndShowsDetails() throws Exception {
		search("bank");
		final ListView results = (ListView) map.findViewById(R.id.map_result_list);
		WallpaperTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return results.getAdapter() != null;
			}
		});
		// Two places are listed, and their markers join the location marker, giving three on the
		// map.
		assertEquals(2, results.getCount());
		assertEquals(View.VISIBLE, results.getVisibility());
		StartTest.assertReadable(results, (TextView) results.getAdapter().getView(0, null, results).findViewById(android.R.id.text1));
		assertEquals(3, shown().size());
		// The panel's own markers list holds results in list order, so index 0 is the first
		// result, Central Bank.
		Marker central = map.markers.get(0);
		assertEquals("Central Bank", central.getTitle());
		assertEquals("River Bank Branch", map.markers.get(1).getTitle());

		// The info-window click goes through the listener the panel registered, and must open a
		// dialog whose message carries text from that place's record.
		ReflectionHelpers.<GoogleMap.OnInfoWindowClickListener>getField(map.map, "infoWindowClickListener")
				.onInfoWindowClick(central);
		WallpaperTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing();
			}
		});
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("555-0101"));

		// Searching again must replace the adapter yet still leave three markers, so old result
		// markers are removed instead of piling up to five.
		final Object first = results.getAdapter();
		search("bank");
		WallpaperTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return results.getAdapter() != first;
			}
		});
		assertEquals(3, shown().size());
	}

	@Test
	public void emptyKeywordDoesNothingAndSuggestionsFollowTheText() throws Exception {
		// An empty keyword must start no search: after a fixed wait only the location marker
		// remains and the result list stays hidden.
		search("");
		Thread.sleep(300);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, shown().size());
		assertEquals(View.GONE, map.findViewById(R.id.map_result_list).getVisibility());
		// Setting text alone, with no search pressed, must fill the suggestion adapter, and "ho"
		// must list Hospital first.
		map.searchInput.setText("ho");
		WallpaperTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return map.suggestAdapter.getCount() > 0;
			}
		});
		assertEquals("Hospital", map.suggestAdapter.getItem(0));
	}
}
