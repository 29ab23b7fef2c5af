/*
 * Robolectric tests of tab handling and of leaving the app: the TabSwitcherPopup that the tabs
 * button opens, a tab that keeps no history, back navigation to the home page, and the
 * ExitDialogActivity that a back press on the last page starts. The dialog runs as its own
 * activity, built from the intent MainActivity asked to start, and the test hands its result back
 * to MainActivity with receiveResult.
 */
package com.bratania.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.bratania.R;
import com.bratania.providers.BookmarksProviderWrapper;
import com.bratania.settings.AppSettings;
import com.bratania.ui.activities.ExitDialogActivity;
import com.bratania.ui.activities.MainActivity;
import com.bratania.ui.activities.StartTest;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TabSwitcherTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		main = StartTest.startMain(new Intent(Intent.ACTION_MAIN));
		// Discards activity starts recorded while the app started, so the checks below see only
		// the ones the tests cause.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	private TabSwitcherPopup openSwitcher() throws InterruptedException {
		main.findViewById(R.id.main_tabs_btn).performClick();
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TabSwitcherPopup popup = (TabSwitcherPopup) window;
		// The pager's adapter is set some time after the popup shows; this polls up to 200 times,
		// a 10 ms sleep plus running posted tasks, without asserting, so a missing adapter
		// surfaces at the caller's first getAdapter() use.
		for (int i = 0; i < 200 && popup.viewPager.getAdapter() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return popup;
	}

	@Test
	public void newTabsAreListedSwitchedAndClosed() throws Exception {
		TabSwitcherPopup popup = openSwitcher();
		assertEquals(1, popup.viewPager.getAdapter().getCount());
		assertTrue(popup.titleText.getText().toString().startsWith("1. "));
		assertEquals("Home", popup.urlText.getText().toString());

		popup.newWindowButton.performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(2, MainActivity.getHomePageCount());
		assertEquals(1, main.getDisplayedPage());
		assertEquals(2, popup.viewPager.getAdapter().getCount());

		popup.tabs.get(0).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(0, main.getDisplayedPage());

		// Child 1 of a tab's view is its close control; closing updates both the activity and the
		// adapter at once, without idling.
		popup.tabs.get(1).getChildAt(1).performClick();
		assertEquals(1, MainActivity.getHomePageCount());
		assertEquals(1, popup.viewPager.getAdapter().getCount());
	}

	@Test
	public void closeAllKeepsTheCurrentTab() throws Exception {
		main.openNewTab(true, false, -1, true);
		main.openNewTab(true, false, -1, false);
		main.loadHome("example.com");
		TabSwitcherPopup popup = openSwitcher();
		// After the two openNewTab calls and loading example.com, the switcher's current item is
		// 1.
		assertEquals(1, popup.viewPager.getCurrentItem());
		popup.tabs.get(1).performLongClick();
		popup.closeAllButton.performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, MainActivity.getHomePageCount());
		assertEquals("http://example.com", popup.tabs.get(0).getUrl());
	}

	@Test
	public void noHistoryTabRecordsNothing() throws Exception {
		TabSwitcherPopup popup = openSwitcher();
		popup.newWindowNoHistoryButton.performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Runs the new tab's WebView client through a successful load, as a real page would,
		// before any text is typed.
		shadowOf(popup.tabs.get(1).getPage()).performSuccessfulPageLoadClientCallbacks();
		StartTest.type(main, "example.com");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("http://example.com", popup.tabs.get(1).getPage().getUrl());
		// Counts on the history store starting empty for each test, so any record would show as a
		// non-zero count.
		assertEquals(0, BookmarksProviderWrapper.getHistoryItems(main.getContentResolver()).size());
	}

	@Test
	public void backToTheHomeShowsItsPanelAndAnEmptyBox() throws Exception {
		WebView page = (WebView) ((FrameLayout) main.findViewById(R.id.main_content)).getChildAt(0);
		// Builds the page's history by hand: about:start, then each typed site, so the list ends
		// at index 2, example.org.
		shadowOf(page).pushEntryToHistory("about:start");
		for (String site : new String[] { "example.com", "example.org" }) {
			StartTest.type(main, site);
			shadowOf(page).pushEntryToHistory("http://" + site);
		}
		main.onBackPressed();
		main.onBackPressed();
		// Two backs go from index 2 to 1 and then to 0, about:start.
		assertEquals("about:start", page.getUrl());
		// As a WebView does, the page tells its client what it went back to.
		shadowOf(page).getWebViewClient().onPageStarted(page, page.getUrl(), null);
		assertEquals("", ((EditText) main.findViewById(R.id.main_url_edit)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_url_nav).getVisibility());
	}

	@Test
	public void exitDialogSavesChoicesAndClearsHistory() throws Exception {
		BookmarksProviderWrapper.updateHistory(main.getContentResolver(), "A", "http://a.example/");
		main.onBackPressed();
		Intent dialogIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(ExitDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());
		ExitDialogActivity dialog = Robolectric.buildActivity(ExitDialogActivity.class, dialogIntent).setup().get();
		((CheckBox) dialog.findViewById(R.id.edlg_cbClearHis)).setChecked(true);
		((CheckBox) dialog.findViewById(R.id.edlg_cbRemember)).setChecked(true);
		((Button) dialog.findViewById(R.id.edlg_ok)).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		// The dialog's OK result is handed to MainActivity by hand, with the same intent.
		shadowOf(main).receiveResult(dialogIntent, Activity.RESULT_OK, null);
		assertTrue(main.isFinishing());
		assertEquals(0, BookmarksProviderWrapper.getHistoryItems(main.getContentResolver()).size());
		assertTrue(AppSettings.getInstance().preferences.getBoolean("EXIT_CLEAR_HISTORY", false));
		assertTrue(AppSettings.getInstance().preferences.getBoolean("EXIT_DONT_PROMPT", false));
	}

	@Test
	public void savedDontPromptExitsWithoutDialogAndCancelStays() throws Exception {
		main.onBackPressed();
		Intent dialogIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		ExitDialogActivity dialog = Robolectric.buildActivity(ExitDialogActivity.class, dialogIntent).setup().get();
		((Button) dialog.findViewById(R.id.edlg_cancel)).performClick();
		// Cancel's own result code is passed on, and MainActivity stays open.
		shadowOf(main).receiveResult(dialogIntent, shadowOf(dialog).getResultCode(), null);
		assertTrue(!main.isFinishing());

		// commit() writes at once, so the back press just after it reads the saved choice.
		AppSettings.getInstance().preferences.edit().putBoolean("EXIT_DONT_PROMPT", true).commit();
		main.onBackPressed();
		// With the saved choice no dialog is started, and the activity finishes directly.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		assertTrue(main.isFinishing());
	}
}
