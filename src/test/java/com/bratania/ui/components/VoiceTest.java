/*
 * Robolectric tests of voice search in the home panel: each test puts the words to be heard in the
 * system property speech.heard, taps the search page's voice zone or a category on the voice
 * page's arc, and then checks the text, toast or URL loaded. tearDown clears the property so that
 * heard words never carry into the next test.
 */
package com.bratania.ui.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;

import com.bratania.R;
import com.bratania.ui.activities.MainActivity;
import com.bratania.ui.activities.StartTest;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

	private MainActivity main;
	private CustomUrlNavView nv;

	@Before
	public void setUp() throws Exception {
		main = StartTest.startMain(new Intent(Intent.ACTION_MAIN));
		nv = HomePanelTest.ready(main);
	}

	@After
	public void tearDown() {
		System.clearProperty("speech.heard");
	}

	/** Taps the search box's voice zone, left of its right edge, while the box is empty. */
	private void tapVoiceZone() {
		nv.viewPager.setCurrentItem(2);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Targets 60 dp left of the box's right edge; at density 1.5 and a width of 480 px that is
		// 480 - 90 = 390.
		float x = nv.searchInput.getWidth() - main.getResources().getDisplayMetrics().density * 60;
		nv.searchInput.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		nv.searchInput.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void heardWordsAreSearched() {
		System.setProperty("speech.heard", "red apples");
		tapVoiceZone();
		assertEquals("red apples", nv.searchInput.getText().toString());
		assertEquals(google("red apples"), StartTest.loadedUrl(main));
	}

	@Test
	public void withoutNetworkVoiceSearchSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the voice zone shows the network error toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		tapVoiceZone();
		assertEquals(main.getString(R.string.vos_error_net), ShadowToast.getTextOfLatestToast());
	}

	/** Chooses a category of the voice page's arc and hears the words. */
	private void command(int category, String heard) {
		System.setProperty("speech.heard", heard);
		nv.viewPager.setCurrentItem(1);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		CustomVosArcMenu arc = (CustomVosArcMenu) nv.pageViews.get(1).findViewById(R.id.ud_vos_arc);
		arc.arcLayout.getChildAt(category).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The category index must match the arc child's index, which the selected id confirms.
		assertEquals(category, nv.getVosSelectedId());
	}

	@Test
	public void categoryCommandsAreCarriedOut() {
		// Category 1 opens the site named among the words; 3 and 7 search only the part after
		// their keywords; 0 searches every word.
		command(1, "open wikipedia.org please");
		assertEquals("http://wikipedia.org", StartTest.loadedUrl(main));
		command(3, "play song yellow submarine");
		assertEquals(google("yellow submarine"), StartTest.loadedUrl(main));
		command(7, "a game of chess");
		assertEquals(google("chess"), StartTest.loadedUrl(main));
		command(0, "nothing known");
		assertEquals(google("nothing known"), StartTest.loadedUrl(main));
	}

	private static String google(String words) {
		// Uri.encode turns spaces into %20, so "red apples" gives q=red%20apples.
		return "http://www.google.com/search?ie=UTF-8&sourceid=navclient&gfns=1&q=" + android.net.Uri.encode(words);
	}
}
