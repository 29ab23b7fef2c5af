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

import com.bratania.R;
import com.google.android.gms.maps.model.Marker;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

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
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		main.openFeature(R.string.feature_map);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		FrameLayout content = (FrameLayout) main.findViewById(R.id.main_content);
		map = (MapPoiSearchView) content.getChildAt(content.getChildCount() - 1);
	}

	@Test
	public void firstFixMarksAndCentresTheMap() {
		assertEquals(1, map.map.getMarkers().size());
		assertEquals(R.drawable.icon_geo, map.map.getMarkers().get(0).getIcon().resourceId);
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
		assertEquals(2, results.getCount());
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(3, map.map.getMarkers().size());
		Marker central = map.markers.get(0);
		assertEquals("Central Bank", central.getTitle());
		assertEquals("River Bank Branch", map.markers.get(1).getTitle());

		map.map.tapInfoWindow(central);
		WallpaperTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing();
			}
		});
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("555-0101"));
	}

	@Test
	public void emptyKeywordDoesNothingAndSuggestionsFollowTheText() throws Exception {
		search("");
		Thread.sleep(300);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, map.map.getMarkers().size());
		assertEquals(View.GONE, map.findViewById(R.id.map_result_list).getVisibility());
		map.searchInput.setText("ho");
		WallpaperTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return map.suggestAdapter.getCount() > 0;
			}
		});
		assertEquals("Hospital", map.suggestAdapter.getItem(0));
	}
}
