/*
 * Robolectric tests of MainActivity's two menus: the OptionsPopupWindow that the menu button
 * opens, whose label row turns the pages of a pager of item grids, and the CustomArcMenu, whose
 * items open on touch-down and run on release. Each test starts from a loaded home panel and reads
 * an action's effect from the second child of the main content or from the tab count.
 */
package com.bratania.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bratania.R;
import com.bratania.ui.activities.MainActivity;
import com.bratania.ui.activities.StartTest;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		main = StartTest.startMain(new Intent(Intent.ACTION_MAIN));
		HomePanelTest.ready(main);
	}

	private View panel() {
		// Index 0 is the page; the panel that menu actions show is the child after it.
		return ((ViewGroup) main.findViewById(R.id.main_content)).getChildAt(1);
	}

	/** Opens the main menu and taps the entry of its page. */
	public static void pick(MainActivity main, int page, int item) {
		main.findViewById(R.id.main_menu_btn).performClick();
		OptionsPopupWindow menu = (OptionsPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The pager's page grids are read by index only after a second of looper time.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Taps the label at position page first, which makes that page current, then the item in
		// that page's grid.
		menu.optionsGrid.performItemClick(null, page, page);
		((GridView) menu.viewPager.getChildAt(page)).performItemClick(null, item, item);
	}

	@Test
	public void menuItemRunsItsActionAndLabelsTurnPages() {
		main.findViewById(R.id.main_menu_btn).performClick();
		OptionsPopupWindow menu = (OptionsPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		((GridView) menu.viewPager.getChildAt(0)).performItemClick(null, 0, 0);
		assertFalse(menu.isShowing());
		assertEquals(View.VISIBLE, panel().getVisibility());

		main.findViewById(R.id.main_menu_btn).performClick();
		// The same OptionsPopupWindow object shows again on the next tap, so the reference kept
		// from the first opening stays valid.
		assertTrue(menu.isShowing());
		menu.optionsGrid.performItemClick(null, 1, 1);
		assertEquals(1, menu.getCurrentPage());
		((GridView) menu.viewPager.getChildAt(1)).performItemClick(null, 0, 0);
		assertEquals(2, MainActivity.getHomePageCount());
	}

	private static MotionEvent event(int action, float x, float y) {
		// Times and meta state are 0; only the action and the position vary.
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	@Test
	public void arcMenuRunsTheItemReleasedOnOrPlaysFramesBelow() {
		CustomArcMenu arc = (CustomArcMenu) main.findViewById(R.id.main_arc_menu);
		View control = arc.findViewById(R.id.control_layout);
		control.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(arc.arcLayout.isExpanded());
		Set<Integer> colours = new HashSet<Integer>();
		for (int i = 0; i < arc.arcLayout.getChildCount(); i++) {
			TextView each = (TextView) arc.arcLayout.getChildAt(i);
			StartTest.assertReadable(arc, each);
			// The set collects each item's background colour; for its size to equal the item count
			// below, every item needs its own colour.
			colours.add(((ColorDrawable) each.getBackground()).getColor());
		}
		assertEquals(arc.arcLayout.getChildCount(), colours.size());
		View item = arc.arcLayout.getChildAt(1);
		int[] at = new int[2];
		item.getLocationOnScreen(at);
		int size = main.getResources().getDimensionPixelSize(R.dimen.menuChildSize);
		// Releases at the centre of item 1 in screen coordinates: for example, an item at (200,
		// 300) with a 96-pixel child size gets an UP at (248, 348).
		control.dispatchTouchEvent(event(MotionEvent.ACTION_UP, at[0] + size / 2, at[1] + size / 2));
		assertEquals(View.VISIBLE, panel().getVisibility());
		assertFalse(arc.arcLayout.isExpanded());

		control.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
		// Releasing at y 100000, off every item, runs no item; instead the control's frame
		// animation plays and the arc hides.
		control.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 5, 100000));
		assertTrue(((AnimationDrawable) control.getBackground()).isRunning());
		assertEquals(View.GONE, arc.arcLayout.getVisibility());
	}
}
