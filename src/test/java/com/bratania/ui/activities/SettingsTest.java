/*
 * Robolectric tests for the settings screens: the ad-blocker whitelist and mobile-view list
 * editors, the default-browser screen and the about screen. The list helpers drive menus and
 * dialogs as a user would, calling onMenuItemSelected or onContextItemSelected with RoboMenuItem
 * ids and pressing the latest dialog's positive button, then idling the main looper so the list
 * updates before counts are read. List screens are built directly, while the default-browser and
 * about screens are built from the intent MainActivity.openFeature starts. Feedback is checked
 * through StartTest.server, which records what it receives.
 */
package com.bratania.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.R;
import com.bratania.settings.AppSettings;
import com.bratania.utils.UrlUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		main = StartTest.startMain(new Intent(Intent.ACTION_MAIN));
	}

	/** Menu "add" (id 1) with the text typed in its dialog. */
	private static void add(android.app.Activity activity, String text) {
		activity.onMenuItemSelected(0, new RoboMenuItem(1));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's own view is its input field, so it is cast straight to EditText.
		EditText input = (EditText) shadowOf(dialog).getView();
		input.setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets work posted by the dialog's button run before the list is read.
		ShadowLooper.idleMainLooper();
	}

	/** Menu "clear" (id 2), confirmed. */
	private static void clear(android.app.Activity activity) {
		activity.onMenuItemSelected(0, new RoboMenuItem(2));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The screen shows its title, and its first row reads clearly. */
	private static void assertShown(android.app.ListActivity activity, int title) {
		assertEquals(activity.getString(title),
				((TextView) activity.getWindow().getDecorView().findViewById(android.R.id.title)).getText().toString());
		StartTest.assertReadable(activity.getListView(),
				(TextView) activity.getListAdapter().getView(0, null, activity.getListView()));
	}

	/** The context menu's delete (id 11) on the first row. */
	private static void deleteFirst(android.app.Activity activity, ListView list) {
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, 0, list.getItemIdAtPosition(0));
		// RoboMenuItem carries no menu info, so getMenuInfo is overridden to name row 0 as the
		// menu's target.
		activity.onContextItemSelected(new RoboMenuItem(11) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
	}

	@Test
	public void whitelistAddDeleteClear() {
		AdBlockerWhiteListActivity whitelist = Robolectric.buildActivity(AdBlockerWhiteListActivity.class).setup().get();
		ListView list = whitelist.getListView();
		assertFalse(UrlUtils.isWhiteListed(whitelist, "http://ads.example/page"));
		add(whitelist, "ads.example");
		// A whitespace-only entry adds nothing, so three adds leave two rows.
		add(whitelist, "  ");
		add(whitelist, "news.example");
		assertEquals(2, list.getCount());
		assertShown(whitelist, R.string.AdBlockerWhiteListActivity_Title);
		// Whitelisting the host covers any URL on it; deleting the first row then removes
		// ads.example, so rows keep their order of adding.
		assertTrue(UrlUtils.isWhiteListed(whitelist, "http://ads.example/page"));
		deleteFirst(whitelist, list);
		assertEquals(1, list.getCount());
		assertFalse(UrlUtils.isWhiteListed(whitelist, "http://ads.example/page"));
		clear(whitelist);
		assertEquals(0, list.getCount());
		// Clearing must also leave whiteListCache null.
		assertNull(AppSettings.getInstance().whiteListCache);
	}

	@Test
	public void mobileViewListAddDeleteClear() {
		// mobileViewUrls is set non-null first, so the null check after the adds shows that
		// editing the list resets it.
		AppSettings.getInstance().mobileViewUrls = new ArrayList<String>();
		MobileViewListActivity mobile = Robolectric.buildActivity(MobileViewListActivity.class).setup().get();
		ListView list = mobile.getListView();
		add(mobile, "m.example");
		add(mobile, "");
		add(mobile, "t.example");
		assertEquals(2, list.getCount());
		assertShown(mobile, R.string.MobileViewListActivity_Title);
		assertNull(AppSettings.getInstance().mobileViewUrls);
		deleteFirst(mobile, list);
		assertEquals(1, list.getCount());
		clear(mobile);
		assertEquals(0, list.getCount());
	}

	@Test
	public void defaultBrowserStateFollowsTheResolvedDefault() {
		main.openFeature(R.string.feature_default_browser);
		SetDefaultBrowserActivity screen = Robolectric.buildActivity(SetDefaultBrowserActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// With nothing else handling http links, state must be 2, and the go button opens this
		// app's details screen by package Uri.
		assertEquals(2, screen.state);
		screen.findViewById(R.id.def_browser_go).performClick();
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(Uri.fromParts("package", main.getPackageName(), null), details.getData());

		ResolveInfo other = new ResolveInfo();
		other.activityInfo = new ActivityInfo();
		other.activityInfo.packageName = "org.other.browser";
		other.activityInfo.name = "Browser";
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
		web.addCategory(Intent.CATEGORY_BROWSABLE);
		// Another browser is registered for a browsable http view intent; returning from the
		// details screen must re-check, set state to 0 and show def_browser_content_text.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, other);
		shadowOf(screen).receiveResult(details, 0, null);
		assertEquals(0, screen.state);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.def_browser_content_text).getVisibility());
	}

	@Test
	public void aboutShowsTheVersionAndSendsFeedback() throws Exception {
		main.openFeature(R.string.feature_about);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		// The version field must read exactly 1.0.
		assertEquals("1.0", ((TextView) about.findViewById(R.id.textVer)).getText().toString());

		about.findViewById(R.id.usercenter_feedback).performClick();
		ShadowLooper.idleMainLooper();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.contenteditext)).setText("Pages load fast");
		dialog.findViewById(R.id.okButton).performClick();
		// Feedback is sent off the main thread, so the shared server's list is polled for up to
		// two seconds, and only its last entry is checked since earlier tests may have added to
		// it.
		for (int i = 0; i < 200 && StartTest.server.feedback.isEmpty(); i++) {
			Thread.sleep(10);
		}
		assertEquals("Pages load fast", StartTest.server.feedback.get(StartTest.server.feedback.size() - 1));

		about.findViewById(R.id.about_update).performClick();
		// The update check answers off the main thread; the main looper is idled each round so the
		// toast can be posted, and it must say the app is up to date.
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		}
		assertEquals(main.getString(R.string.about_up_to_date), ShadowToast.getTextOfLatestToast());
	}
}
