/*
 * Robolectric tests that drive MainActivity by typing addresses, adding bookmarks and switching to
 * the bookmark or history panel. Each test then checks both the panel's rows and what
 * BookmarksProviderWrapper reads back through the activity's content resolver. Panels fill their
 * adapters from a loader thread, so every panel test calls waitForAdapter before it reads a row.
 * panel() must be called again after each switch, because the panel on show is looked up fresh as
 * the newest child of main_content. Context-menu listeners are built straight around the panel, so
 * no long press is simulated.
 */
package com.bratania.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bratania.R;
import com.bratania.model.items.HistoryItem;
import com.bratania.providers.BookmarksProviderWrapper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BookmarkHistoryTest {

	private MainActivity main;
	/**
	 * Resolver of the running activity; every provider check goes through it, so it sees exactly
	 * what the activity stored.
	 */
	private ContentResolver cr;

	@Before
	public void setUp() throws Exception {
		main = StartTest.startMain(new Intent(Intent.ACTION_MAIN));
		cr = main.getContentResolver();
		FrameLayout content = (FrameLayout) main.findViewById(R.id.main_content);
		// Child 0 of main_content is taken as the first page's WebView; its success callbacks are
		// fired so every test starts from a finished initial load.
		shadowOf((WebView) content.getChildAt(0)).performSuccessfulPageLoadClientCallbacks();
	}

	private void visit(String url) {
		StartTest.type(main, url);
		// A second of main-looper time lets the load started by the typed address, and whatever it
		// records, run before the next step, so visit order shows up in the provider.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** Runs the main looper until the panel's loader thread has handed over its list. */
	static void waitForAdapter(AdapterView<?> list) throws InterruptedException {
		// Polls at most 200 rounds of 10 ms, about two seconds, idling the main looper each round
		// because the loader's result is delivered on it; the assert fails the test if no adapter
		// arrived in time.
		for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(list.getAdapter() != null);
	}

	private BookmarkHistoryView panel() {
		FrameLayout content = (FrameLayout) main.findViewById(R.id.main_content);
		// The panel is assumed to be the last child of main_content, on top of the page views; the
		// cast fails if a switch added no panel.
		return (BookmarkHistoryView) content.getChildAt(content.getChildCount() - 1);
	}

	@Test
	public void visitedPagesAreInHistoryNewestFirst() {
		visit("example.com");
		visit("example.org");
		List<HistoryItem> history = BookmarksProviderWrapper.getHistoryItems(cr);
		assertEquals(2, history.size());
		assertEquals("http://example.org", history.get(0).getUrl());
		assertEquals("http://example.com", history.get(1).getUrl());
	}

	@Test
	public void bookmarkIsListedInThePanelAndATapLoadsIt() throws Exception {
		visit("example.com");
		main.addBookmark();
		visit("example.org");
		// Page 0 is the bookmark list; only example.com was bookmarked, so exactly one row is
		// expected even though two pages were visited.
		main.switchToPage(0);
		ListView list = (ListView) panel().findViewById(R.id.BookmarksListActivity_List);
		waitForAdapter(list);
		assertEquals(1, list.getCount());
		StartTest.assertReadable(list, (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1));
		// A null view is enough for performItemClick; the tap must load the bookmarked URL and
		// also hide the panel.
		list.performItemClick(null, 0, list.getItemIdAtPosition(0));
		assertEquals("http://example.com", StartTest.loadedUrl(main));
		assertEquals(View.GONE, panel().getVisibility());
	}

	@Test
	public void deleteBookmarkKeepsItsHistory() throws Exception {
		visit("example.com");
		main.addBookmark();
		main.switchToPage(0);
		ListView list = (ListView) panel().findViewById(R.id.BookmarksListActivity_List);
		waitForAdapter(list);
		// The listener gets a hand-made menu info for row 0, so the menu is created as if row 0
		// had been long-pressed.
		BookmarkListContextMenuListener menuListener = new BookmarkListContextMenuListener(panel());
		ContextMenuBuilder menu = new ContextMenuBuilder(main);
		menuListener.onCreateContextMenu(menu, list,
				new AdapterView.AdapterContextMenuInfo(null, 0, list.getItemIdAtPosition(0)));
		// After this click the assertions expect no bookmark rows, but the visit's history row
		// must remain.
		menuListener.onMenuItemClick(menu.findItem(1));
		Cursor bookmarks = BookmarksProviderWrapper.getBookmarks(cr, 0);
		assertEquals(0, bookmarks.getCount());
		bookmarks.close();
		assertEquals(1, BookmarksProviderWrapper.getHistoryItems(cr).size());
	}

	@Test
	public void historyPanelDeletesAnEntryAndClearsAll() throws Exception {
		visit("example.com");
		visit("example.org");
		main.addBookmark();
		// Page 1 is the history list; both visits fall in group 0, and bookmarking example.org
		// gives the later clear-all a row that must survive it.
		main.switchToPage(1);
		ExpandableListView list = (ExpandableListView) panel().findViewById(R.id.HistoryListActivity_List);
		waitForAdapter(list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(2, adapter.getChildrenCount(0));
		StartTest.assertReadable(list, (TextView) adapter.getGroupView(0, true, null, list));
		StartTest.assertReadable(list, (TextView) adapter.getChildView(0, 0, false, null, list).findViewById(android.R.id.text1));

		HistoryListContextMenuListener menuListener = new HistoryListContextMenuListener(panel(), list);
		ContextMenuBuilder menu = new ContextMenuBuilder(main);
		// Group 0, child 1 is the older entry, example.com, since children are newest first, so
		// deleting it leaves only example.org.
		menuListener.onCreateContextMenu(menu, list, new ExpandableListView.ExpandableListContextMenuInfo(null,
				ExpandableListView.getPackedPositionForChild(0, 1), 0));
		menuListener.onMenuItemClick(menu.findItem(1));
		List<HistoryItem> history = BookmarksProviderWrapper.getHistoryItems(cr);
		assertEquals(1, history.size());
		assertEquals("http://example.org", history.get(0).getUrl());

		// onClick with which 0 is called straight on the listener, as a confirmation button would;
		// it must empty history while the bookmark row stays.
		menuListener.onClick(null, 0);
		assertEquals(0, BookmarksProviderWrapper.getHistoryItems(cr).size());
		Cursor bookmarks = BookmarksProviderWrapper.getBookmarks(cr, 0);
		assertEquals(1, bookmarks.getCount());
		bookmarks.close();
	}

	@Test
	public void bookmarksJsonRoundTripsForCloudSync() throws Exception {
		// Runs on the provider alone: two bookmarks are exported, one row is deleted by id, and
		// importing the same JSON twice must restore the set without duplicates, so the new export
		// matches the first exactly, order included.
		BookmarksProviderWrapper.setAsBookmark(cr, "A", "http://a.example/");
		BookmarksProviderWrapper.setAsBookmark(cr, "B", "http://b.example/");
		String json = BookmarksProviderWrapper.getBookmarksJson(cr).toString();
		BookmarksProviderWrapper.deleteBookmark(cr, 1);
		BookmarksProviderWrapper.importBookmarks(cr, json);
		BookmarksProviderWrapper.importBookmarks(cr, json);
		assertEquals(json, BookmarksProviderWrapper.getBookmarksJson(cr).toString());
	}
}
