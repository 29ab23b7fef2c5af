/*
 * Robolectric tests for gesture shortcuts. A gesture drawn in CreateGestureActivity is named and
 * saved with a URL, and drawing it again in GSActivity, opened from MainActivity, must load that
 * URL in the main page. Activities are built directly with Robolectric, and results are carried
 * back by hand with receiveResult along the chain MainActivity, GSActivity, GesturePreferences,
 * CreateGestureActivity. The static GesturePreferences.siteStore is filled asynchronously, so
 * openPreferences waits for it before any save, and tests reopen the preferences to see stored
 * changes in its list.
 */
package com.bratania.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.bratania.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		main = StartTest.startMain(new Intent(Intent.ACTION_MAIN));
	}

	/** An L drawn from the top left corner. */
	private static Gesture ell() {
		// Eleven points run straight down from (10,10) to (10,210), then ten more run right to
		// (210,210); timestamps rise by one per point, so building the same shape twice gives a
		// stroke that must match the saved one.
		ArrayList<GesturePoint> points = new ArrayList<GesturePoint>();
		for (int i = 0; i <= 10; i++) {
			points.add(new GesturePoint(10, 10 + i * 20, i));
		}
		for (int i = 1; i <= 10; i++) {
			points.add(new GesturePoint(10 + i * 20, 210, 10 + i));
		}
		Gesture gesture = new Gesture();
		gesture.addStroke(new GestureStroke(points));
		return gesture;
	}

	private GesturePreferences openPreferences() throws Exception {
		GesturePreferences prefs = Robolectric.buildActivity(GesturePreferences.class).setup().get();
		// Polls up to 200 rounds of 10 ms for the static siteStore, idling the main looper so work
		// posted there can complete.
		for (int i = 0; i < 200 && GesturePreferences.siteStore == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		}
		// The extra sleep and one-second idle let work posted after the store's arrival run, so
		// the list adapter counts read below are current.
		Thread.sleep(100);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return prefs;
	}

	/** Draws the gesture on the editor, names it and saves it. */
	private CreateGestureActivity save(Intent intent, Gesture gesture, String name, String url) {
		CreateGestureActivity editor = Robolectric.buildActivity(CreateGestureActivity.class, intent).setup().get();
		if (gesture != null) {
			GestureOverlayView overlay = (GestureOverlayView) editor.findViewById(R.id.gestures_overlay);
			// The gesture is put on the overlay and the editor's listener is told the drawing
			// ended, as a finger lift would; a null gesture skips this, and the edit test shows
			// the stored gesture then still matches.
			overlay.setGesture(gesture);
			new GestureListener(editor).onGestureEnded(overlay, null);
		}
		((EditText) editor.findViewById(R.id.gesture_name)).setText(name);
		((EditText) editor.findViewById(R.id.gesture_url)).setText(url);
		// Done saves and finishes only with a name filled; with an empty name the editor stays
		// open with an error, as missingNameIsRefused checks.
		editor.findViewById(R.id.done).performClick();
		return editor;
	}

	/** Draws the gesture in GSActivity, opened from MainActivity, and hands the result back. */
	private void drawToOpen(Gesture gesture) {
		main.openFeature(R.string.feature_gestures);
		// openFeature starts GSActivity for a result; the same intent builds GSActivity and, in
		// draw, is the request that receiveResult answers.
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		draw(Robolectric.buildActivity(GSActivity.class, open).setup().get(), open, gesture);
	}

	private void draw(GSActivity gs, Intent open, Gesture gesture) {
		// GSActivity must still be running to take a gesture; onGesturePerformed is called
		// directly, and its OK result intent goes to MainActivity, which then loads the matched
		// site.
		assertFalse(gs.isFinishing());
		gs.onGesturePerformed((GestureOverlayView) gs.findViewById(R.id.gestures), gesture);
		assertEquals(Activity.RESULT_OK, shadowOf(gs).getResultCode());
		shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(gs).getResultIntent());
	}

	@Test
	public void savedGestureDrawnAgainOpensItsSite() throws Exception {
		openPreferences();
		CreateGestureActivity editor = save(new Intent(), ell(), "wiki", "http://wikipedia.org");
		assertTrue(editor.isFinishing());
		drawToOpen(ell());
		assertEquals("http://wikipedia.org", StartTest.loadedUrl(main));
	}

	@Test
	public void gestureAddedInTheSettingsOpensFromTheSameScreen() throws Exception {
		main.openFeature(R.string.feature_gestures);
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		GSActivity gs = Robolectric.buildActivity(GSActivity.class, open).setup().get();
		// The settings button starts GesturePreferences for a result; the saved gesture travels
		// back from the editor to the preferences to GSActivity, so this same GSActivity instance
		// must recognise it without being rebuilt.
		gs.onGsSetClick(null);
		Intent settings = shadowOf(gs).getNextStartedActivityForResult().intent;
		GesturePreferences prefs = openPreferences();
		prefs.addGesture(null);
		Intent create = shadowOf(prefs).getNextStartedActivityForResult().intent;
		CreateGestureActivity editor = save(create, ell(), "wiki", "http://wikipedia.org");
		shadowOf(prefs).receiveResult(create, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		// The preferences screen is finished before its result code and intent are forwarded, as
		// when leaving it.
		prefs.finish();
		shadowOf(gs).receiveResult(settings, shadowOf(prefs).getResultCode(), shadowOf(prefs).getResultIntent());
		draw(gs, open, ell());
		assertEquals("http://wikipedia.org", StartTest.loadedUrl(main));
	}

	@Test
	public void missingNameIsRefused() throws Exception {
		openPreferences();
		CreateGestureActivity editor = save(new Intent(), ell(), "", "http://wikipedia.org");
		// A blank name keeps the editor open and puts the missing-name text on the name field's
		// error.
		assertFalse(editor.isFinishing());
		assertEquals(main.getString(R.string.gs_error_missing_name),
				((EditText) editor.findViewById(R.id.gesture_name)).getError().toString());
	}

	@Test
	public void editedUrlIsOpenedAndDeleteRemovesTheGesture() throws Exception {
		openPreferences();
		save(new Intent(), ell(), "wiki", "http://wikipedia.org");
		GesturePreferences prefs = openPreferences();
		assertEquals(1, prefs.getListAdapter().getCount());
		// Tapping the only row starts the editor for that gesture; saving with a null gesture
		// changes only the URL, and the original L must now open the new address.
		shadowOf(prefs.getListView()).performItemClick(0);
		Intent edit = shadowOf(prefs).getNextStartedActivityForResult().intent;
		save(edit, null, "wiki", "http://example.org");
		drawToOpen(ell());
		assertEquals("http://example.org", StartTest.loadedUrl(main));

		prefs = openPreferences();
		// The list adapter must hold the preferences activity itself as its context.
		assertSame(prefs, ((ArrayAdapter<?>) prefs.getListAdapter()).getContext());
		shadowOf(prefs.getListView()).performItemClick(0);
		edit = shadowOf(prefs).getNextStartedActivityForResult().intent;
		CreateGestureActivity editor = Robolectric.buildActivity(CreateGestureActivity.class, edit).setup().get();
		((EditText) editor.findViewById(R.id.gesture_name)).setText("");
		// The name was blanked first, yet delete must still finish the editor and empty the list,
		// so delete is not blocked by the name check that blocks saving.
		editor.findViewById(R.id.gs_deleteButton).performClick();
		assertTrue(editor.isFinishing());
		assertEquals(0, openPreferences().getListAdapter().getCount());
	}
}
