/*
 * Exercises the wallpaper screens reached from MainActivity: adding a gallery picture in
 * WallManagerActivity, applying, clearing and deleting wallpapers, and applying one from
 * WallCenterActivity's catalogue. Each test starts MainActivity fresh through StartTest.startMain.
 * openManager records the intent MainActivity used to open the manager in the opened field.
 * returnToMain later hands that intent back with the manager's result, so each returnToMain must
 * follow the openManager it answers. Loading happens off the main thread, and waitFor polls for it
 * while advancing the main looper.
 */
package com.bratania.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bratania.R;
import com.bratania.settings.AppSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		main = StartTest.startMain(new Intent(Intent.ACTION_MAIN));
	}

	/**
	 * Polls up to 300 times with 10 ms of sleep and 10 ms of looper time each, about three seconds
	 * in all. It then checks once more, so a timeout fails the test rather than passing silently.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300 && !condition.call(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		}
		assertTrue(condition.call());
	}

	/**
	 * Request intent from MainActivity's startActivityForResult. returnToMain needs it to match
	 * the result to its request, and each openManager call overwrites it.
	 */
	private Intent opened;

	private WallManagerActivity openManager() throws Exception {
		main.openFeature(R.string.feature_wallpaper);
		opened = shadowOf(main).getNextStartedActivityForResult().intent;
		// The activity is only created, not started, so the back key below reaches it before its
		// list exists.
		ActivityController<WallManagerActivity> controller = Robolectric.buildActivity(WallManagerActivity.class, opened).create();
		// Back before the list has loaded is the system's.
		controller.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		final WallManagerActivity manager = controller.start().postCreate(null).resume().visible().get();
		// wallAdapter is set only once the wallpaper list has loaded, so it is the signal that the
		// screen is ready.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return manager.wallAdapter != null;
			}
		});
		return manager;
	}

	/** A picture picked in the gallery, as a 40 x 30 PNG file. */
	private void pick(final WallManagerActivity manager) throws Exception {
		File picture = new File(main.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picture);
		// 40 pixels wide, so homeBackgroundWidth can tell this picture apart from no wallpaper (8)
		// and the catalogue pick (64).
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		manager.findViewById(R.id.add_button).performClick();
		Intent gallery = shadowOf(manager).getNextStartedActivityForResult().intent;
		// The count is taken before the result arrives, so the wait looks for exactly one new row.
		final int before = manager.wallAdapter.getCount();
		shadowOf(manager).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return manager.wallAdapter.getCount() == before + 1;
			}
		});
	}

	private void returnToMain(WallManagerActivity manager) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return manager.isFinishing();
			}
		});
		// Robolectric does not route a finished activity's result back by itself, so the recorded
		// request and the manager's result intent are delivered to MainActivity by hand.
		shadowOf(main).receiveResult(opened, Activity.RESULT_OK, shadowOf(manager).getResultIntent());
	}

	private int homeBackgroundWidth() {
		// Applied wallpapers here differ only in bitmap width, so the width of the home pager's
		// background identifies which one is shown.
		return ((BitmapDrawable) main.findViewById(R.id.ud_viewpager).getBackground()).getBitmap().getWidth();
	}

	@Test
	public void addedPictureIsAppliedAndNoWallpaperClearsIt() throws Exception {
		WallManagerActivity manager = openManager();
		StartTest.assertReadable(manager.wallGrid, (TextView) manager.findViewById(R.id.wall_Title));
		// A fresh manager lists one item before anything is picked, so the picked picture will
		// land at position 1.
		assertEquals(1, manager.wallAdapter.getCount());
		pick(manager);
		manager.wallGrid.performItemClick(null, 1, 0);
		returnToMain(manager);
		assertEquals(40, homeBackgroundWidth());

		manager = openManager();
		StartTest.assertReadable(manager.wallGrid, (TextView) manager.findViewById(R.id.wall_nowall_text));
		// After reopening, the picture applied earlier is still at position 1 and is reported as
		// the current wallpaper.
		assertTrue(WallManagerActivity.isCurrentWall(manager, manager.wallAdapter.walls.get(1)));
		manager.findViewById(R.id.wall_nowall).performClick();
		returnToMain(manager);
		// Choosing no wallpaper stores WALL_ID as -3 and replaces the home background with an
		// 8-pixel-wide bitmap.
		assertEquals(-3, AppSettings.getInstance().preferences.getLong("WALL_ID", 0));
		assertEquals(8, homeBackgroundWidth());
	}

	@Test
	public void longPressThenTapDeletes() throws Exception {
		WallManagerActivity manager = openManager();
		pick(manager);
		// The long press switches the grid into delete mode, so the following tap on position 1
		// removes the row instead of applying it.
		manager.wallGrid.getOnItemLongClickListener().onItemLongClick(manager.wallGrid, null, 1, 0);
		// The path is read before the tap because the row disappears with it.
		String path = manager.wallAdapter.walls.get(1).path;
		manager.wallGrid.performItemClick(null, 1, 0);
		assertEquals(1, manager.wallAdapter.getCount());
		// Deleting also removes the picture file from disk, not only the row.
		assertTrue(!new File(path).exists());
		manager.finish();
		// Reopening still shows one item, so the deletion was stored and not only dropped from the
		// adapter.
		assertEquals(1, openManager().wallAdapter.getCount());
	}

	@Test
	public void centreListsTheCatalogueAndAppliesAPick() throws Exception {
		WallManagerActivity manager = openManager();
		manager.findViewById(R.id.wall_downmore).performClick();
		final WallCenterActivity centre = Robolectric.buildActivity(WallCenterActivity.class,
				shadowOf(manager).getNextStartedActivity()).setup().get();
		final ViewPager pager = (ViewPager) centre.findViewById(R.id.wall_center_pager);
		// The pager gets its adapter only after the catalogue has loaded from the StubServer.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null;
			}
		});
		// The title's second child is the text checked for contrast against the pager's
		// background.
		StartTest.assertReadable(pager, (TextView) ((ViewGroup) centre.findViewById(R.id.wallpaper_title)).getChildAt(1));
		GridView recommended = (GridView) centre.pageViews.get(0).findViewById(R.id.wallpaper_grid);
		// The StubServer's catalogue yields two entries on the first page and one on the second.
		assertEquals(2, recommended.getCount());
		assertEquals(1, ((GridView) centre.pageViews.get(1).findViewById(R.id.wallpaper_grid)).getCount());
		// The id argument 102 is the wallpaper's id. After the pick, WALL_ID holds 102 and the
		// centre finishes itself, with no returnToMain needed.
		recommended.performItemClick(null, 1, 102);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return centre.isFinishing();
			}
		});
		assertEquals(102, AppSettings.getInstance().preferences.getLong("WALL_ID", 0));
		assertEquals(64, homeBackgroundWidth());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_url_nav).getVisibility());
	}
}
