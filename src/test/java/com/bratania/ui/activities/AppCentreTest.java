/*
 * Robolectric tests of the app centre, opened from MainActivity's feature menu: setUp waits until
 * the first two tabs each list one app from the shared server, then the tests check the listings,
 * the details page, praising and installing. list reads a tab's ListView through its fragment,
 * details opens the first app as a result-returning activity, and tap sends real touch events so
 * that a view's clickable flag is honoured.
 */
package com.bratania.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.R;
import com.bratania.model.PluginStore;
import com.bratania.model.items.PluginItem;
import com.bratania.settings.AppSettings;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppCentreTest {

	private MainActivity main;
	private AppCenterActivity centre;

	@Before
	public void setUp() throws Exception {
		main = StartTest.startMain(new Intent(Intent.ACTION_MAIN));
		main.openFeature(R.string.feature_app_centre);
		centre = Robolectric.buildActivity(AppCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup()
				.visible().get();
		WallpaperTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// list(0) is null until the fragment has built its view, so it is checked before
				// counting.
				return list(0) != null && list(0).getCount() == 1 && list(1).getCount() == 1;
			}
		});
	}

	private ListView list(int tab) {
		View view = centre.fragments.get(tab).getView();
		return view == null ? null : (ListView) view.findViewById(R.id.app_list);
	}

	/** Taps the app of the first list and opens its details. */
	private AppDetailActivity details() {
		// Position 0 with id 11; the id matches the app id the praise and install tests look up.
		list(0).performItemClick(null, 0, 11);
		// The centre opens details with startActivityForResult, so the intent is read from the
		// for-result record.
		Intent open = shadowOf(centre).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(AppDetailActivity.class, open).setup().get();
	}

	@Test
	public void listsShowTheServersAppsAndDetailsShowOne() {
		assertEquals("Sample", ((PluginItem) list(0).getItemAtPosition(0)).getName());
		assertEquals("Notes", ((PluginItem) list(1).getItemAtPosition(0)).getName());
		assertEquals(0, list(2).getCount());
		StartTest.assertReadable(list(0), (TextView) list(0).getAdapter().getView(0, null, list(0)).findViewById(R.id.app_item_name));
		StartTest.assertReadable(list(0), (TextView) centre.findViewById(R.id.bar_hot));
		AppDetailActivity detail = details();
		assertEquals("Sample", ((TextView) detail.findViewById(R.id.app_name)).getText().toString());
		assertEquals("Size: 1 KB", ((TextView) detail.findViewById(R.id.app_size)).getText().toString());
	}

	/** A finger's tap, which a view that takes no clicks ignores. */
	private static void tap(View view) {
		// Unlike performClick, touches pass through the clickable check, which lets the praise
		// test see a second tap ignored.
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 2, 2, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 2, 2, 0));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	@Test
	public void anAppIsPraisedOnce() throws Exception {
		final AppDetailActivity detail = details();
		// getOrDefault covers a server that has no count for the app yet.
		int before = StartTest.server.praise.getOrDefault(11, 0);
		tap(detail.findViewById(R.id.praise_layout));
		WallpaperTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !detail.findViewById(R.id.praise_layout).isClickable();
			}
		});
		assertEquals(before + 1, (int) StartTest.server.praise.get(11));
		// The shown count must rise by the same one as the server's.
		assertEquals(String.valueOf(5 + before + 1), ((TextView) detail.findViewById(R.id.praise_number)).getText().toString());
		tap(detail.findViewById(R.id.praise_layout));
		// The second tap goes to a view that is no longer clickable; the pause gives any stray
		// request time to reach the server.
		Thread.sleep(200);
		assertEquals(before + 1, (int) StartTest.server.praise.get(11));
	}

	@Test
	public void installDownloadsThePackageAndRecordsIt() throws Exception {
		AppDetailActivity detail = details();
		detail.findViewById(R.id.app_install).performClick();
		Intent open = new Intent(centre, AppDetailActivity.class);
		// Hands the details page's result back to the centre as the result of request code 1, as
		// the system would on return.
		shadowOf(centre).receiveResult(open, 1, shadowOf(detail).getResultIntent());
		WallpaperTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The download counts as recorded once a stored plugin with the right package name
				// exists for the APK's URL.
				PluginItem plugin = PluginStore.getInstance(main).getPluginByUrl(StartTest.server.url() + "/files/sample.apk");
				return plugin != null && "org.bratania.sample".equals(plugin.packname);
			}
		});
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());

		// Sends the system's package-added broadcast by hand, as if the installer had finished.
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.bratania.sample"));
		RuntimeEnvironment.getApplication().sendBroadcast(added);
		WallpaperTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.main_plugin_btn).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("Sample", ((Button) main.findViewById(R.id.main_plugin_btn)).getText().toString());
		// After the install the plugin shows on main, the plugin list holds the app id and the app
		// leaves the downloading set.
		assertEquals("11", PluginStore.getInstance(main).getPluginList());
		assertFalse(AppSettings.getInstance().downloadingApps.containsKey(11));
	}
}
