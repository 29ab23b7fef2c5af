/*
 * Tests downloading end to end. This covers page links, DownloadManager's segmented range
 * requests, pausing, resuming and cancelling, DownloadDatabase's item and segment rows,
 * DownloadsActivity's lists and ExDialogActivity's file browser. Files come either from
 * StartTest's StubServer or from a local HttpServer made by serveGated. That server holds back
 * most of each range until the test opens a CountDownLatch, so a download can be caught partway
 * through. Downloads run on background threads, and waitFor polls the database or views while
 * advancing the main looper. tearDown stops the gated server so its port and threads end with the
 * test.
 */
package com.bratania.ui.components;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.bratania.R;
import com.bratania.download.DownloadItem;
import com.bratania.download.DownloadSegment;
import com.bratania.model.DownloadDatabase;
import com.bratania.ui.activities.DownloadsActivity;
import com.bratania.ui.activities.ExDialogActivity;
import com.bratania.ui.activities.MainActivity;
import com.bratania.ui.activities.StartTest;
import com.bratania.utils.FileUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private MainActivity main;
	private DownloadDatabase db;
	/**
	 * Kept so tearDown can stop it. It stays null in tests that never call serveGated.
	 */
	private HttpServer gated;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = StartTest.startMain(new Intent(Intent.ACTION_MAIN));
		db = DownloadDatabase.getInstance(main);
		// The database helper is a singleton that outlives a test: earlier tests' rows go.
		db.deleteFinishedItems();
	}

	@After
	public void tearDown() {
		if (gated != null) {
			gated.stop(0);
		}
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 1000 rounds of 10 ms of sleep plus 10 ms of looper time, about ten seconds, then a
		// final check that fails on timeout.
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		}
		assertTrue(condition.call());
	}

	private Callable<Boolean> finished(final String url) {
		return new Callable<Boolean>() {
			public Boolean call() {
				DownloadItem item = db.getItemByUrl(url);
				// The item is null until its row is written, and true only once it is marked
				// finished.
				return item != null && item.finished;
			}
		};
	}

	/** A tap on a page's download link. */
	private void tapLink(String url) {
		FrameLayout content = (FrameLayout) main.findViewById(R.id.main_content);
		// Calls the WebView's download listener as a link tap would, with only the URL filled in
		// and a length of 0.
		shadowOf((android.webkit.WebView) content.getChildAt(0)).getDownloadListener().onDownloadStart(url, "", "", "", 0);
	}

	/** Waits until the list of the downloads screen's page shows that many downloads. */
	private void waitForRows(DownloadsActivity downloads, int listId, final int count) throws Exception {
		final ExpandableListView list = (ExpandableListView) downloads.findViewById(listId);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == count;
			}
		});
	}

	/** A page's download link, confirmed in the dialog. */
	private String downloadFromPage(String url) {
		tapLink(url);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The expected path is the download folder plus the URL's last path segment, with the
		// query dropped: /files/sample.html?v=1 gives sample.html.
		return FileUtils.getDownloadDir() + File.separator + Uri.parse(url).getLastPathSegment();
	}

	@Test
	public void pageLinkDownloadsTheServedBytesAndListsItFinished() throws Exception {
		String url = StartTest.server.url() + "/files/sample.html?v=1";
		String path = downloadFromPage(url);
		waitFor(finished(url));
		// Compared with the served file under stubs/data, a path relative to the test's working
		// folder.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/sample.html").toPath()),
				Files.readAllBytes(new File(path).toPath()));

		// Later, the link again: the download is listed, and the screen opens on its Finished page.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// A link that has already finished downloading opens DownloadsActivity directly on its
		// Finished page instead of showing the confirm dialog.
		tapLink(url);
		DownloadsActivity listed = Robolectric.buildActivity(DownloadsActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		waitForRows(listed, R.id.download_finish_List, 1);
		// A file tapped in the file browser of the screen opens in a viewer.
		File note = new File(FileUtils.getDownloadDir(), "note.txt");
		Files.write(note.toPath(), "x".getBytes());
		listed.findViewById(R.id.down_explorer).performClick();
		Intent browse = shadowOf(listed).getNextStartedActivityForResult().intent;
		ExDialogActivity browser = Robolectric.buildActivity(ExDialogActivity.class, browse).setup().get();
		tapFile(browser, "note.txt");
		// The browser's result code and intent are passed back to the downloads screen by hand,
		// since Robolectric does not route them.
		shadowOf(listed).receiveResult(browse, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
		Intent viewer = shadowOf(listed).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.fromFile(note), viewer.getData());

		main.openFeature(R.string.feature_downloads);
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		final DownloadsActivity downloads = Robolectric.buildActivity(DownloadsActivity.class, open).setup().get();
		DownloadView view = (DownloadView) downloads.findViewById(R.id.downloadview);
		// Page 1 is the Finished list, which is filled in the background.
		view.setPageTo(1);
		final ExpandableListView list = (ExpandableListView) view.findViewById(R.id.download_finish_List);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1;
			}
		});
		// The tab label shows the number of finished downloads.
		assertEquals("Finished(1)", view.finishTextView.getText().toString());
		DownloadItem item = (DownloadItem) list.getExpandableListAdapter().getChild(0, 0);
		assertEquals(path, item.savePath);
		downloads.openFile(item.savePath);
		assertEquals(Activity.RESULT_OK, shadowOf(downloads).getResultCode());
		shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(downloads).getResultIntent());
		assertEquals(2, MainActivity.getHomePageCount());
		assertEquals("file://" + path, StartTest.loadedUrl(main));
	}

	/** Serves 30000 random bytes with ranges; after 1000 bytes of each range it waits for the gate. */
	private String serveGated(final byte[] bytes, final CountDownLatch gate) throws Exception {
		// Bound to loopback on port 0, so the system picks a free port, which the returned URL
		// then uses.
		gated = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gated.createContext("/big.bin", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			int from = 0;
			int to = bytes.length - 1;
			if (range != null) {
				// Drops the six-character "bytes=" prefix. For bytes=10000-19999 this gives from
				// 10000 and to 19999, a range of 10000 bytes.
				String[] b = range.substring(6).split("-");
				from = Integer.parseInt(b[0]);
				to = Integer.parseInt(b[1]);
			}
			// Answers 206 with the range's length, or 200 with the whole length when there is no
			// Range header.
			exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
			try (OutputStream out = exchange.getResponseBody()) {
				// Sends at most the first 1000 bytes of the range, then blocks. A range shorter
				// than 1000 bytes is sent whole.
				int first = Math.min(1000, to - from + 1);
				out.write(bytes, from, first);
				out.flush();
				// If the gate stays shut for 20 seconds, the rest is never written and the stream
				// closes short of the length announced.
				if (gate.await(20, TimeUnit.SECONDS)) {
					out.write(bytes, from + first, to - from + 1 - first);
				}
			} catch (Exception e) {
				// the client went away
			}
		});
		// Without an executor, HttpServer handles every exchange on one thread, so a single gated
		// segment would stall the others. A cached pool gives each segment's request its own
		// thread.
		gated.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		gated.start();
		return "http://127.0.0.1:" + gated.getAddress().getPort() + "/big.bin";
	}

	@Test
	public void pauseKeepsTheBytesAndResumeFinishesThem() throws Exception {
		byte[] bytes = new byte[30000];
		new Random(7).nextBytes(bytes);
		CountDownLatch gate = new CountDownLatch(1);
		final String url = serveGated(bytes, gate);
		DownloadManager manager = DownloadManager.getInstance(main);
		manager.startDownload(url);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				DownloadItem item = db.getItemByUrl(url);
				// Three segments each stop at 1000 bytes, so reaching 3000 means every segment has
				// hit the gate.
				return item != null && item.completeSize >= 3000;
			}
		});
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		main.openFeature(R.string.feature_downloads);
		// Opens the downloads screen during the download and waits for its row in the running
		// list.
		waitForRows(Robolectric.buildActivity(DownloadsActivity.class, shadowOf(main).getNextStartedActivityForResult().intent)
				.setup().get(), R.id.download_List, 1);
		manager.pauseTask(url);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A paused task leaves the manager's cache and its item's state becomes 3.
				return !DownloadManager.isCached(url) && db.getItemByUrl(url).state == 3;
			}
		});
		int kept = 0;
		for (DownloadSegment segment : db.getThreadInfos(url)) {
			// Pausing keeps exactly the bytes each segment had received: 3 × 1000 = 3000 of 30000.
			assertEquals(1000, segment.completeSize);
			kept += segment.completeSize;
		}
		assertEquals(3000, kept);
		assertFalse(db.getItemByUrl(url).finished);

		// The gate opens before the resume, so the new range requests get their full bodies. The
		// finished file must then match all 30000 bytes, which shows that the kept bytes and the
		// resumed bytes line up.
		gate.countDown();
		manager.resumeDownload(url, db.getItemByUrl(url).savePath);
		waitFor(finished(url));
		assertArrayEquals(bytes, Files.readAllBytes(new File(db.getItemByUrl(url).savePath).toPath()));
	}

	@Test
	public void cancelRemovesTheRowsAndKeepsTheFile() throws Exception {
		CountDownLatch gate = new CountDownLatch(1);
		final String url = serveGated(new byte[30000], gate);
		DownloadManager.getInstance(main).startDownload(url);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// isCached becomes true once the task is running, so the cancel acts on a live
				// download.
				return DownloadManager.isCached(url);
			}
		});
		String path = db.getItemByUrl(url).savePath;
		DownloadManager.getInstance(main).cancelTask(url);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return db.getItemByUrl(url) == null;
			}
		});
		assertTrue(db.getThreadInfos(url).isEmpty());
		// Cancelling removes the item and segment rows but leaves the partly written file in
		// place.
		assertTrue(new File(path).exists());
		// Opening the gate releases the handler threads still blocked in await.
		gate.countDown();
	}

	@Test
	public void serverWithoutLengthEndsInAnError() throws Exception {
		final AtomicBoolean error = new AtomicBoolean();
		// The stream path is served without a length. The listener then gets onError, and no item
		// row is left behind.
		String url = StartTest.server.url() + "/stream/sample.html";
		DownloadManager.getInstance(main).startDownloadWithListener(url, false, false, new DownloadListener() {
			public void onError() {
				error.set(true);
			}

			public void onProgress(int progress, int filesize) {
			}

			public void onFinished() {
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return error.get();
			}
		});
		assertNull(db.getItemByUrl(url));
	}

	@Test
	public void segmentIsDoneOnlyWithAllItsBytes() {
		String url = "http://segments.example/f";
		// With 99 of its bytes recorded, the segment counts as unfinished. Recording 100 makes it
		// finished.
		db.saveThreadInfos(Arrays.asList(new DownloadSegment(0, 0, 99, 99, url, "/f")));
		assertFalse(db.isAllThreadsFinished(url));
		db.updateThreadCompleteSize(0, 100, url);
		assertTrue(db.isAllThreadsFinished(url));
	}

	/** Taps the file browser's row of the file. */
	private static void tapFile(ExDialogActivity browser, String name) {
		ListView list = browser.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are maps with a "title" key. Every row whose title matches is tapped, and the
			// loop does not stop at the first match.
			if (name.equals(((java.util.Map<?, ?>) list.getItemAtPosition(i)).get("title"))) {
				shadowOf(list).performItemClick(i);
			}
		}
	}

	@Test
	public void fileBrowserReturnsThePickedFile() throws Exception {
		File dir = FileUtils.getDownloadDir();
		File file = new File(dir, "picked.txt");
		Files.write(file.toPath(), "x".getBytes());
		new File(dir, "sub").mkdirs();
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), ExDialogActivity.class);
		// The intent's data is the folder to list first. OPSTR is returned unchanged in the
		// result.
		pick.setData(Uri.fromFile(dir));
		pick.putExtra("explorer_title", "Pick");
		pick.putExtra("OPSTR", "pick");
		ExDialogActivity browser = Robolectric.buildActivity(ExDialogActivity.class, pick).setup().get();
		// The subfolder is listed at position 1.
		assertEquals("sub", ((java.util.Map<?, ?>) browser.getListView().getItemAtPosition(1)).get("title"));
		tapFile(browser, "picked.txt");
		assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
		assertEquals(Uri.fromFile(file), shadowOf(browser).getResultIntent().getData());
		assertEquals("pick", shadowOf(browser).getResultIntent().getStringExtra("OPSTR"));
	}
}
