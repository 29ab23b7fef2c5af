/*
 * Drives the app's start-up under Robolectric and checks which page the main screen loads first
 * and how its address box treats typed text. startMain is shared by the other test classes. It
 * points the server setting at one StubServer kept for the whole run, runs SplashActivity, follows
 * the intent that activity starts and builds MainActivity from that intent. loadedUrl, type and
 * assertReadable then read or drive the built activity. Each startMain call clears all preferences
 * first, so a test must call it before writing settings of its own.
 */
package com.bratania.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratania.R;
import com.bratania.settings.AppSettings;
import com.bratania.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Created on first use and then shared by every test in the run, so BridgeTest and
	 * DownloadTest can read its url and uploads. Port 0 lets the system pick a free port.
	 */
	public static StubServer server;

	/**
	 * Starts the app as the launcher would, its server setting pointing at the stand-in; settings
	 * left by an earlier test are cleared first.
	 */
	public static MainActivity startMain(Intent launch) throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		// commit writes synchronously, so the server URL is stored before the splash screen is
		// built on the next line.
		AppSettings.getInstance().preferences.edit().clear().putString("ServerUrl", server.url()).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// Runs one second of main-looper time so that work the splash screen posted runs before
		// its outcome is checked.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("1.0", ((TextView) splash.findViewById(R.id.textVer)).getText().toString());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// MainActivity is built from the intent the splash screen started, so the launch URL of a
		// VIEW intent reaches it only as the splash passed it on.
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	public static String loadedUrl(MainActivity main) {
		// The page WebView is the first child of main_content. Other children, such as the panel
		// BridgeTest opens, come after it.
		FrameLayout content = (FrameLayout) main.findViewById(R.id.main_content);
		return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
	}

	public static void type(MainActivity main, String text) {
		EditText box = (EditText) main.findViewById(R.id.main_url_edit);
		box.setText(text);
		// Acts like the keyboard's Go key, so the activity's editor-action handling runs on
		// whatever text was just set.
		box.onEditorAction(EditorInfo.IME_ACTION_GO);
	}

	/**
	 * Fails when a row's text has about the colour behind it: the first colour background of the
	 * row's views, else of its list's, else the theme's black window.
	 */
	public static void assertReadable(View list, TextView text) {
		// The inner call searches the list and its ancestors, falling back to black. The outer
		// call searches the text's own ancestors first and uses that result only if none of them
		// has a ColorDrawable.
		int back = background(text, background(list, Color.BLACK));
		// The brightness gap must exceed 100 on a 0–255 scale. White text on black gives 255 and
		// passes, while grey 128 on grey 200 gives 72 and fails.
		assertTrue(text.getText() + " unreadable", Math.abs(luma(text.getCurrentTextColor()) - luma(back)) > 100);
	}

	private static int background(View view, int otherwise) {
		// Climbs the parent chain and stops at the root, whose parent is a ViewParent but not a
		// View.
		for (; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
			if (view.getBackground() instanceof ColorDrawable) {
				return ((ColorDrawable) view.getBackground()).getColor();
			}
		}
		return otherwise;
	}

	private static int luma(int color) {
		// Weights red, green and blue in thousandths, using integer arithmetic. Pure green gives
		// 587 × 255 / 1000 = 149, and pure blue gives 29.
		return (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
	}

	@Test
	public void startShowsHomeOrTheLaunchingUrl() throws Exception {
		// A plain launch shows about:start. A VIEW intent's URL is loaded exactly as given,
		// including a host with no dots.
		assertEquals("about:start", loadedUrl(startMain(new Intent(Intent.ACTION_MAIN))));
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org/a"));
		assertEquals("http://example.org/a", loadedUrl(startMain(view)));
		assertEquals("http://intranet/a", loadedUrl(startMain(new Intent(Intent.ACTION_VIEW, Uri.parse("http://intranet/a")))));
	}

	@Test
	public void addressBoxLoadsAddressOrSearchAndIgnoresEmpty() throws Exception {
		MainActivity main = startMain(new Intent(Intent.ACTION_MAIN));
		type(main, "example.com");
		assertEquals("http://example.com", loadedUrl(main));
		type(main, "two words");
		// Text containing a space becomes a search query, with the space encoded as %20.
		assertEquals("http://www.google.com/search?ie=UTF-8&sourceid=navclient&gfns=1&q=two%20words", loadedUrl(main));
		type(main, "");
		// Empty text loads nothing, so the previous search URL is still the last one loaded.
		assertEquals("http://www.google.com/search?ie=UTF-8&sourceid=navclient&gfns=1&q=two%20words", loadedUrl(main));
	}
}
