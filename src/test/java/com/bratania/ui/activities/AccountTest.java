/*
 * Robolectric tests of login, logout, the user centre's cloud sync and the message centre against
 * the shared server in StartTest. Each test starts MainActivity through StartTest.startMain and
 * clears the static user first; openLogin, login and loggedIn build on one another to reach a
 * logged-in user centre, and WallpaperTest.waitFor polls conditions while background requests
 * finish. Cloud copies kept by StartTest.server outlive a test, so a test that fills them empties
 * them again.
 */
package com.bratania.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.R;
import com.bratania.model.NineDatabaseHelper;
import com.bratania.model.items.NineItem;
import com.bratania.providers.BookmarksContentProvider;
import com.bratania.providers.BookmarksProviderWrapper;
import com.bratania.settings.AppSettings;
import com.bratania.utils.ApplicationUtils;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		main = StartTest.startMain(new Intent(Intent.ACTION_MAIN));
		// userInfo is static, so it is reset here to start each test logged out, whatever an
		// earlier test left.
		MainActivity.userInfo = null;
	}

	private LoginActivity openLogin() {
		main.openFeature(R.string.feature_account);
		// Asserting the class first makes a wrong route fail here, not later in buildActivity.
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, open).setup().get();
	}

	private static void login(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.login_user)).setText(user);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		// Only taps; any reply from the server arrives later, so callers wait as needed.
		login.findViewById(R.id.login_now).performClick();
	}

	private UserCenterActivity loggedIn() throws Exception {
		final LoginActivity login = openLogin();
		login(login, "alice", "secret");
		// The login activity finishing marks success; the next intent recorded on main's shadow is
		// then taken as the user centre's.
		WallpaperTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		Intent centre = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(UserCenterActivity.class, centre).setup().get();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void emptyFieldOrWrongPasswordIsRefused() throws Exception {
		final LoginActivity login = openLogin();
		login(login, "alice", "");
		// An empty field is refused at once, with no wait, while a wrong password needs the
		// server's reply and hence a poll.
		assertEquals(main.getString(R.string.login_error_tips), text(login, R.id.login_error_tips));
		login(login, "alice", "wrong");
		WallpaperTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Wrong user name or password".equals(text(login, R.id.login_error_tips));
			}
		});
		assertTrue(MainActivity.userInfo == null);
	}

	@Test
	public void loginShowsTheUserAndLogoutClearsThem() throws Exception {
		UserCenterActivity centre = loggedIn();
		assertEquals("Alice", text(centre, R.id.user_nick));
		assertEquals("3", text(centre, R.id.user_levelnum));
		assertEquals("120", text(centre, R.id.user_Scroenum));
		assertEquals("Level ", centre.getString(R.string.user_level));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.url_ps_msg_num_layout).getVisibility());
		assertTrue(MainActivity.getUserInfoJson().contains("\"username\":\"alice\""));

		centre.findViewById(R.id.usercenter_logout).performClick();
		// Logout keeps the user object but marks it logged out, and the JSON form becomes empty;
		// openLogin then checks that the account feature leads to login again.
		assertEquals(0, MainActivity.userInfo.islogin);
		assertEquals("", MainActivity.getUserInfoJson());
		openLogin();
	}

	/** Runs the cloud sync of the user centre and waits for both halves. */
	private void sync(UserCenterActivity centre) throws Exception {
		centre.findViewById(R.id.usercenter_cloud_bookmark).performClick();
		WallpaperTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// refreshing is a static flag of UserCenterActivity; once it drops, the short
				// sleep and a second of idling let posted UI updates run.
				return !UserCenterActivity.refreshing;
			}
		});
		Thread.sleep(100);
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
	}

	@Test
	public void bookmarksAndSitesGoUpAndComeDownOnAFreshInstall() throws Exception {
		UserCenterActivity centre = loggedIn();
		BookmarksProviderWrapper.setAsBookmark(main.getContentResolver(), "Docs", "http://docs.example/");
		NineDatabaseHelper nine = NineDatabaseHelper.getInstance(main);
		nine.saveNineItem(new NineItem(50, 2, "Mine", "http://mine.example/", null, null, null, true, false, true, 1));
		// The first sync runs with the flag false; the test then expects both cloud copies and a
		// positive NINENAV_UPTIME.
		BookmarksContentProvider.databaseCreated = false;
		sync(centre);
		assertTrue(StartTest.server.cloud.containsKey("alice/bookmarks"));
		assertTrue(StartTest.server.cloud.containsKey("alice/nav"));
		assertTrue(AppSettings.getInstance().preferences.getLong("NINENAV_UPTIME", -1) > 0);

		// A fresh install: no bookmarks, no sites, no sync times; the server has the copies.
		main.getContentResolver().delete(BookmarksContentProvider.CONTENT_URI, null, null);
		// Called with the same first two arguments the saved NineItem was built with, removing it.
		nine.deleteItems(50, 2);
		AppSettings.getInstance().preferences.edit().remove("BOOKMARK_UPTIME").remove("NINENAV_UPTIME").commit();
		// Setting the flag true after wiping the data and both sync times leaves the cloud as the
		// only copy for this sync to restore from.
		BookmarksContentProvider.databaseCreated = true;
		main.setUserInfo(ApplicationUtils.getUserInfo("alice", 1));
		sync(centre);
		Cursor bookmarks = BookmarksProviderWrapper.getBookmarks(main.getContentResolver(), 0);
		// Each local copy must come back: the first bookmark and the first site carry the URLs
		// saved before.
		assertTrue(bookmarks.moveToFirst());
		assertEquals("http://docs.example/", bookmarks.getString(bookmarks.getColumnIndex("url")));
		bookmarks.close();
		assertEquals("http://mine.example/", nine.getNineItems().get(0).url);
	}

	@Test
	public void newerCloudCopiesThatCannotBeReadAreNotOverwritten() throws Exception {
		UserCenterActivity centre = loggedIn();
		BookmarksProviderWrapper.setAsBookmark(main.getContentResolver(), "Docs", "http://docs.example/");
		NineDatabaseHelper.getInstance(main).saveNineItem(new NineItem(50, 2, "Mine", "http://mine.example/", null, null, null, true, false, true, 1));
		// Server times are whole seconds, so the cloud copies carry the current second, well after
		// the stored time of 1000.
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		StartTest.server.cloud.put("alice/bookmarks", new String[] { "not a list", now });
		StartTest.server.cloud.put("alice/nav", new String[] { "not a list", now });
		AppSettings.getInstance().preferences.edit().putLong("BOOKMARK_UPTIME", 1000).putLong("NINENAV_UPTIME", 1000).commit();
		BookmarksContentProvider.databaseCreated = false;
		main.setUserInfo(ApplicationUtils.getUserInfo("alice", 1));
		sync(centre);
		// The unreadable cloud copies must survive the sync unchanged rather than be replaced by
		// the local data.
		assertEquals("not a list", StartTest.server.cloud.get("alice/bookmarks")[0]);
		assertEquals("not a list", StartTest.server.cloud.get("alice/nav")[0]);
		// The server is shared across tests, so its cloud copies are emptied for the next test.
		StartTest.server.cloud.clear();
	}

	@Test
	public void messageCentreListsTheUsersMessages() throws Exception {
		loggedIn();
		MainActivity.userInfo.favuptime = null;
		main.openMessageCenter();
		final MsgCenterActivity messages = Robolectric.buildActivity(MsgCenterActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) messages.findViewById(R.id.mc_listView);
		WallpaperTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the adapter and for the two messages the server returns.
				return list.getAdapter() != null && list.getCount() == 2;
			}
		});
		assertEquals("Alice", text(messages, R.id.user_nick));
		messages.findViewById(R.id.mc_clear_button).performClick();
		// The main looper is idled so work the clear button queued has run before the count is
		// read.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(0, list.getCount());
	}
}
