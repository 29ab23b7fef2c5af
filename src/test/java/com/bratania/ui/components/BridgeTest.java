/*
 * Tests the page bridge MainActivity puts on its WebView. A page calls prompt(action, value), the
 * activity's WebChromeClient handles the action in onJsPrompt, and it confirms the JsPromptResult
 * with an answer string. The prompt helper calls that client directly with a chosen page URL, so
 * the tests can compare the answers given to PAGE and to TRUSTED. The actions cover network and
 * screen queries, history, cloud messages and pushes in the wisecloud database, a page cache,
 * download-folder files, file pickers, hex helpers, uploads and QR scanning. setUp mounts external
 * storage before MainActivity starts, so FileUtils' folders are usable.
 */
package com.bratania.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bratania.R;
import com.bratania.model.cloud.CloudDatabase;
import com.bratania.providers.BookmarksProviderWrapper;
import com.bratania.ui.activities.CaptureActivity;
import com.bratania.ui.activities.MainActivity;
import com.bratania.ui.activities.StartTest;
import com.bratania.utils.FileUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

	private static final String PAGE = "http://pages.example/cloud";
	/**
	 * Differs from PAGE only by host. postfile and sendmsg are answered for this URL but refused
	 * for PAGE.
	 */
	private static final String TRUSTED = "http://www.vendor-portal.example/cloud";

	private MainActivity main;
	private WebView page;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = StartTest.startMain(new Intent(Intent.ACTION_MAIN));
		page = (WebView) ((FrameLayout) main.findViewById(R.id.main_content)).getChildAt(0);
	}

	/** A page's prompt(action, value), as MainActivity's page client hands it on; its answer. */
	private String prompt(String url, String action, String value) {
		// An array so the anonymous receiver can write into it. It stays null when the handler
		// never confirms the result, and the tests read that null as a refusal.
		final String[] answer = new String[1];
		JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
			@Override
			public void onJsResultComplete(JsResult done) {
				answer[0] = ((JsPromptResult) done).getStringResult();
			}
		});
		// The answer is read right after this call, so only an answer confirmed during the call
		// itself is seen.
		shadowOf(page).getWebChromeClient().onJsPrompt(page, url, action, value, result);
		return answer[0];
	}

	@Test
	public void pageAndScreenActions() {
		assertEquals("1", prompt(PAGE, "checknet", null));
		// getdp2pix multiplies by the display density and rounds half up. At density 0.75, 10
		// becomes 7.5 + 0.5, giving 8.
		assertEquals(String.valueOf((int) (10 * main.getResources().getDisplayMetrics().density + 0.5f)),
				prompt(PAGE, "getdp2pix", "10"));
		// Action open with value 1 shows a panel, added as main_content's second child after the
		// page.
		prompt(PAGE, "open", "1");
		View panel = ((FrameLayout) main.findViewById(R.id.main_content)).getChildAt(1);
		assertEquals(View.VISIBLE, panel.getVisibility());

		BookmarksProviderWrapper.updateHistory(main.getContentResolver(), "Seen", "http://seen.example/");
		// getstr 130 answers with the history as HTML links, one per entry.
		assertTrue(prompt(PAGE, "getstr", "130").contains("<a href='http://seen.example/'>Seen</a>"));
		BookmarksProviderWrapper.updateHistory(main.getContentResolver(), "<i>'x'</i>", "http://seen.example/'");
		// Titles and URLs are HTML-escaped: angle brackets become &lt; and &gt;, and a single
		// quote becomes &#39;. This keeps the href inside its single quotes.
		assertTrue(prompt(PAGE, "getstr", "130").contains("<a href='http://seen.example/&#39;'>&lt;i&gt;&#39;x&#39;&lt;/i&gt;</a>"));
		prompt(PAGE, "clear", "210");
		// clear 210 asks for confirmation in a dialog. History is cleared only after the positive
		// button is pressed and the main looper has run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, BookmarksProviderWrapper.getHistoryItems(main.getContentResolver()).size());
	}

	@Test
	public void messagesAndPushesAreKeptAndMarkedRead() {
		// The fields are separated by "|" and the answer is the stored row's id. The last field,
		// 77, is the sid used below.
		String id = prompt(PAGE, "savemsg", "0|bob|Bob|hello there|2026-12-15|77");
		assertTrue(prompt(PAGE, "getmsglist", null).contains("hello there"));
		// Saving an identical message again returns the same id rather than adding a second row.
		assertEquals(id, prompt(PAGE, "savemsg", "0|bob|Bob|hello there|2026-12-15|77"));
		assertEquals("77", prompt(PAGE, "getmsgminsid", null));
		// updatelastid takes a "kind|id" value. getlastid then returns the id stored for that
		// kind.
		prompt(PAGE, "updatelastid", "msg|77");
		assertEquals("77", prompt(PAGE, "getlastid", "msg"));

		// The answer starts with the row id, followed by "|", which oppushfg takes below.
		String push = prompt(PAGE, "savepush", "0|1|carol|x|a push|file.png|2026-12-15|88");
		assertTrue(prompt(PAGE, "getpushlist", null).contains("a push"));
		prompt(PAGE, "oppushfg", push.split("\\|")[0]);
		CloudDatabase db = new CloudDatabase(main).open();
		// The read mark is checked straight in the CLOUD_PUSH table: oppushfg sets _to to "1" on
		// the push whose sid is 88.
		Cursor read = db.db.rawQuery("select _to from CLOUD_PUSH where sid=88", null);
		assertTrue(read.moveToFirst());
		assertEquals("1", read.getString(0));
		read.close();
		// The helper is closed too, so the wisecloud store is not held open into later work.
		db.helper.close();
	}

	/** A cloud store left at an old version, with the tables it had then. */
	private void oldStore(int version, String... tables) {
		// Deleting first removes any earlier store. The tables are then written by hand and only
		// the version is set, so CloudDatabase's next open runs its upgrade from that version.
		main.deleteDatabase("wisecloud");
		SQLiteDatabase old = main.openOrCreateDatabase("wisecloud", 0, null);
		for (String table : tables) {
			old.execSQL(table);
		}
		old.setVersion(version);
		old.close();
	}

	@Test
	public void oldStoresAreUpgradedOrKeptForTheNextTry() {
		oldStore(1, "CREATE TABLE CLOUD_PUSH (_id INTEGER PRIMARY KEY AUTOINCREMENT, tp varchar(5))",
				"CREATE TABLE CLOUD_MSG_USER (_id INTEGER PRIMARY KEY AUTOINCREMENT, _u varchar(50),unick varchar(100),fr varchar(5))",
				"CREATE TABLE CLOUD_MSG (_id INTEGER PRIMARY KEY AUTOINCREMENT, mu varchar(50),_to varchar(50),tp varchar(5),txt TEXT,_date varchar(30))");
		// The version-1 store has older column sets. After the upgrade, the page cache and message
		// actions work on it.
		prompt(PAGE, "updbcache_5", "<p>kept</p>");
		assertEquals("<p>kept</p>", prompt(PAGE, "getdbcache", "5"));
		prompt(PAGE, "savemsg", "0|bob|Bob|hello there|2026-12-15|77");
		assertEquals("77", prompt(PAGE, "getmsgminsid", null));

		// Version 5 with a user name twice: the unique index fails, and the store stays at 5.
		oldStore(5, "CREATE TABLE CLOUD_PUSH (_id INTEGER PRIMARY KEY AUTOINCREMENT, sid INTEGER)",
				"CREATE TABLE CLOUD_MSG_USER (_id INTEGER PRIMARY KEY AUTOINCREMENT, _u varchar(50))",
				"INSERT INTO CLOUD_MSG_USER (_u) values('bob')", "INSERT INTO CLOUD_MSG_USER (_u) values('bob')");
		// Any action that opens the store triggers the upgrade attempt.
		prompt(PAGE, "getdbcache", "5");
		SQLiteDatabase kept = main.openOrCreateDatabase("wisecloud", 0, null);
		// A failed upgrade leaves the version at 5, so the upgrade is tried again at the next
		// open.
		assertEquals(5, kept.getVersion());
		kept.close();
	}

	@Test
	public void pageCacheRoundTrip() {
		prompt(PAGE, "updbcache_5", "<p>first</p>");
		prompt(PAGE, "updbcache_5", "<p>second</p>");
		// A second write to the same key replaces the first.
		assertEquals("<p>second</p>", prompt(PAGE, "getdbcache", "5"));
		// A key that was never written answers an empty string, not null.
		assertEquals("", prompt(PAGE, "getdbcache", "6"));
	}

	@Test
	public void filesOfTheDownloadFolderOnly() throws Exception {
		Files.write(new File(FileUtils.getDownloadDir(), "cloud.txt").toPath(), "x".getBytes());
		assertEquals("1", prompt(PAGE, "fileexists", "cloud.txt"));
		assertEquals("0", prompt(PAGE, "fileexists", "missing.txt"));
		Files.write(new File(FileUtils.getRootDir(), "outside.txt").toPath(), "x".getBytes());
		// The file exists, but a name that climbs out of the download folder with ../ is answered
		// with "0".
		assertEquals("0", prompt(PAGE, "fileexists", "../outside.txt"));
	}

	/** The file browser's answer to the request, with the operation it was asked for. */
	private void pick(Intent request, File file) {
		// OPSTR is copied from the request so the result carries the operation that was asked for,
		// as ExDialogActivity itself does in DownloadTest.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)).putExtra("OPSTR", request.getStringExtra("OPSTR")));
	}

	@Test
	public void explorerPickOpensTheFileAndAChooserPickGoesToThePage() throws Exception {
		File file = new File(FileUtils.getDownloadDir(), "cloud.txt");
		Files.write(file.toPath(), "x".getBytes());
		prompt(PAGE, "open", "4");
		pick(shadowOf(main).getNextStartedActivityForResult().intent, file);
		// A non-HTML file picked in the explorer that open 4 launches is handed to a viewer
		// through ACTION_VIEW.
		Intent viewer = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.fromFile(file), viewer.getData());
		File html = new File(FileUtils.getDownloadDir(), "page.html");
		Files.write(html.toPath(), "<p>x</p>".getBytes());
		prompt(PAGE, "open", "4");
		pick(shadowOf(main).getNextStartedActivityForResult().intent, html);
		// An HTML file opens instead in a second home page, loaded by its file URI.
		assertEquals(2, MainActivity.getHomePageCount());
		assertEquals(Uri.fromFile(html).toString(), StartTest.loadedUrl(main));

		// The second "|" field names the page function to call back. The picked path is passed to
		// it, quoted as a JSON string, through a javascript: URL.
		prompt(PAGE, "openfilechooser", "null|picked");
		pick(shadowOf(main).getNextStartedActivityForResult().intent, file);
		assertEquals("javascript:picked(" + JSONObject.quote(file.getPath()) + ")", StartTest.loadedUrl(main));
	}

	@Test
	public void codecHelpers() {
		// The value is "text|charset", and the answer is the hex of the text's bytes in that
		// charset. A and B give 41 and 42.
		assertEquals("4142", prompt(PAGE, "tohex", "AB|UTF-8"));
		assertEquals("AB", prompt(PAGE, "unhex", "4142|UTF-8"));
	}

	@Test
	public void sendmsgAndPostfileOnlyFromTrustedPages() throws Exception {
		File ours = new File(FileUtils.getRootDir(), "shot.png");
		Files.write(ours.toPath(), "x".getBytes());
		File other = new File(main.getFilesDir(), "private.txt");
		Files.write(other.toPath(), "x".getBytes());
		// The value is the upload URL, then "|"-separated fields, then the file path, with the
		// three parts joined by "$".
		String upload = StartTest.server.url() + "/upload$0|pw|bob|hi$";
		int uploads = StartTest.server.uploads.size();
		assertEquals(null, prompt(PAGE, "postfile", upload + ours.getPath()));
		assertEquals(null, prompt(TRUSTED, "postfile", upload + other.getPath()));
		// The server's upload count is unchanged, so neither refused request sent anything.
		assertEquals(uploads, StartTest.server.uploads.size());
		// The request is refused from PAGE, and also from TRUSTED for a file outside FileUtils'
		// root folder. TRUSTED with a file under the root folder answers "1".
		assertEquals("1", prompt(TRUSTED, "postfile", upload + ours.getPath()));

		// With no user info, a sendmsg that is accepted starts LoginActivity.
		MainActivity.userInfo = null;
		assertEquals(null, prompt(PAGE, "sendmsg", "{\"id\":4}"));
		// From PAGE, sendmsg gives no answer and starts no activity.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertEquals("1", prompt(TRUSTED, "sendmsg", "{\"id\":4}"));
		assertEquals("com.bratania.ui.activities.LoginActivity",
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void scannedUrlIsOpened() throws Exception {
		prompt(PAGE, "open", "6");
		Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
		// The QR code is drawn pixel by pixel into a bitmap, black for set modules and white for
		// the rest. The bitmap is then delivered as the camera result's "data" extra.
		BitMatrix code = new QRCodeWriter().encode("http://scanned.example/", BarcodeFormat.QR_CODE, 200, 200);
		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		assertEquals("http://scanned.example/", shadowOf(capture).getResultIntent().getStringExtra("SCAN_RESULT"));
		// CaptureActivity's decoded SCAN_RESULT is handed to MainActivity as its scan result, and
		// MainActivity loads that URL.
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		assertEquals("http://scanned.example/", StartTest.loadedUrl(main));
	}
}
