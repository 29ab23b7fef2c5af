/*
 * Static helpers of three kinds: screen and view arithmetic, Android dialogs and intents, and a
 * thin client for the app's server. Every server call goes through callServer, which posts a form
 * to the base URL from getServerUrl and returns the raw text. serverObject and serverArray then
 * parse that text, and any failure becomes null. Callers therefore test for null instead of
 * catching exceptions.
 */
package com.bratania.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.View;

import com.bratania.HHApp;
import com.bratania.R;
import com.bratania.model.items.PluginItem;
import com.bratania.model.items.UserInfoItem;
import com.bratania.model.items.WallPaperNetItem;
import com.bratania.settings.AppSettings;
import com.bratania.ui.activities.DownloadsActivity;
import com.bratania.ui.activities.GraffitiActivity;
import com.bratania.ui.activities.MainActivity;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

/**
 * App-wide helpers.
 */
public final class ApplicationUtils {

	public static int dpToPx(float dp) {
		// Adding 0.5 rounds to the nearest pixel instead of truncating: 3 dp at density 1.5 is
		// 4.5, giving 5 rather than 4.
		return (int) (dp * HHApp.getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth() {
		// The width in pixels for the current orientation.
		return HHApp.getContext().getResources().getDisplayMetrics().widthPixels;
	}

	/** Frees a bitmap's pixels; null and recycled bitmaps are let be. */
	public static void releaseBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/** Asks a yes/no question; yes runs the listener. */
	public static void showConfirmDialog(Context context, int messageId, DialogInterface.OnClickListener onYes) {
		new AlertDialog.Builder(context)
				.setMessage(messageId)
				.setPositiveButton(android.R.string.yes, onYes)
				.setNegativeButton(android.R.string.no, null)
				.show();
	}

	public static boolean isVisible(View view) {
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	public static void setBackground(View view, Drawable drawable) {
		// View.setBackground needs API level 16 or later.
		view.setBackground(drawable);
	}

	/** The icon over the background, inset from the left by inset pixels. */
	public static LayerDrawable createInsetDrawable(Drawable icon, Drawable background, int inset) {
		// Layers are drawn in array order, so the icon at index 1 sits on top, and that index is
		// the one the inset moves.
		LayerDrawable layers = new LayerDrawable(new Drawable[] { background, icon });
		layers.setLayerInset(1, inset, 0, 0, 0);
		return layers;
	}

	/** 0 without a connection, 1 on Wi-Fi, 2 on any other network. */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as no connection.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Every connected type other than Wi-Fi, mobile data or Ethernet alike, gives 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public static boolean isNetworkAvailable(Context context) {
		return getNetworkType(context) > 0;
	}

	public static String[] toStringArray(JSONArray array) throws JSONException {
		String[] strings = new String[array.length()];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = array.getString(i);
		}
		return strings;
	}

	/** The home panel's configuration, the asset nav.json; null when it can't be read. */
	public static JSONObject loadNavJson(Context context) {
		try {
			return new JSONObject(new String(FileUtils.readBytes(context.getAssets().open("nav.json")), "UTF-8"));
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			return null;
		}
	}

	/** The app's server: the ServerUrl setting, else the server_url resource. */
	public static String getServerUrl() {
		// A stored ServerUrl overrides the built-in address for every server call.
		return AppSettings.getInstance().preferences.getString("ServerUrl",
				HHApp.getContext().getString(R.string.server_url));
	}

	/**
	 * Posts the form (names and values in turn; a null value is left out) to a path of the app's
	 * server; the answer's text, or null on failure.
	 */
	static String callServer(String path, String... form) {
		Map<String, String> params = new HashMap<String, String>();
		// Reads pairs of name and value; a trailing name without a value is ignored, so ("a", "1",
		// "b", null, "c") sends only a=1.
		for (int i = 0; i + 1 < form.length; i += 2) {
			if (form[i + 1] != null) {
				params.put(form[i], form[i + 1]);
			}
		}
		// The pairs go into a HashMap, so their order is not kept and a repeated name keeps its
		// last value.
		return UrlUtils.postForm(getServerUrl() + path, params);
	}

	/** The server's answer as a JSON object; null on failure. */
	static JSONObject serverObject(String path, String... form) {
		try {
			String answer = callServer(path, form);
			// Both a failed call and an answer that is not a JSON object give null.
			return answer == null ? null : new JSONObject(answer);
		} catch (JSONException e) {
			return null;
		}
	}

	/** The server's answer as a JSON array; null on failure. */
	static JSONArray serverArray(String path, String... form) {
		try {
			String answer = callServer(path, form);
			return answer == null ? null : new JSONArray(answer);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Hot search words of a kind: 2 gives one word list a search type, 5 the default words. Null
	 * when the server can't be reached.
	 */
	public static JSONArray getHotKeywords(int type, int id) {
		return serverArray("/hotwords", "type", String.valueOf(type), "id", String.valueOf(id));
	}

	/** A notice with an OK button of the given text, which runs the listener, and Cancel. */
	public static void showNoticeDialog(Context context, int messageId, int okTextId,
			DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.Commons_Notice)
				.setMessage(messageId)
				.setPositiveButton(okTextId, onOk)
				.setNegativeButton(R.string.Commons_Cancel, null)
				.show();
	}

	public static void copyToClipboard(Context context, String text, String toast) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The text is also the clip's label.
		clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
		Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
	}

	/** Downloads need mounted external storage; without it this says so. */
	public static boolean canDownload(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		}
		Toast.makeText(context, R.string.download_nosdcard, Toast.LENGTH_LONG).show();
		return false;
	}

	public static PackageInfo getApkPackageInfo(Context context, String path) {
		// Flags 0 ask only for the basic package facts.
		return context.getPackageManager().getPackageArchiveInfo(path, 0);
	}

	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a context that is not an activity start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/** Offers to install a downloaded package of the download folder. */
	public static void showApkInstallDialog(Activity activity, String fileName) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.Commons_Notice)
				.setMessage(activity.getString(R.string.download_installtext, fileName))
				.setPositiveButton(R.string.Commons_Ok, new OpenDownloadListener(fileName, activity))
				.setNegativeButton(R.string.Commons_Cancel, null)
				.show();
	}

	/** True when an activity of the class is at the top of the app's task. */
	public static boolean isTopActivity(Context context, Class<?> activityClass) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the front task is fetched, and its top activity is compared by full class name.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& activityClass.getName().equals(tasks.get(0).topActivity.getClassName());
	}

	public static void openDownloads(Context context) {
		Intent intent = new Intent(context, DownloadsActivity.class);
		intent.putExtra("EXTRA_ID_OPEN", 0);
		// Request code 13 is how the calling activity knows the result came from the downloads
		// screen.
		if (context instanceof Activity) {
			// A file it opens in the browser comes back as the result.
			((Activity) context).startActivityForResult(intent, 13);
		} else {
			// Without an activity there is no result to receive, and a new task is needed to start
			// the screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Saves the picture as a PNG of the screenshots folder: the one on external storage when asked
	 * for a folder the user sees, else the app's own. Returns its path, or null when it fails.
	 */
	public static String saveScreenshot(Bitmap bitmap, boolean askFolder) {
		if (bitmap == null) {
			return null;
		}
		File dir = new File(askFolder ? GraffitiActivity.externalScreenshotDir : GraffitiActivity.screenshotDir);
		dir.mkdirs();
		// The millisecond timestamp keeps names apart unless two saves fall in the same
		// millisecond.
		File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality of 100 is ignored.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			// The path is returned only after the stream has closed without error.
			return file.getPath();
		} catch (IOException e) {
			return null;
		}
	}

	/** The package that opens web links by default; "android" when the chooser would ask. */
	public static String getDefaultBrowserPackage(Context context) {
		// The generic http URI finds whatever handles web links; null is returned when nothing
		// does.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo info = context.getPackageManager().resolveActivity(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
	}

	public static boolean isDefaultBrowser(Context context) {
		// A null package compares unequal, so no handler means false.
		return context.getPackageName().equals(getDefaultBrowserPackage(context));
	}

	/** The server's latest version of the app: {"version", "url"}; null when it can't be asked. */
	public static JSONObject getLatestVersion() {
		return serverObject("/update");
	}

	/** Sends a user's feedback to the server; true when it took it. */
	public static boolean sendFeedback(String text) {
		// Only the exact answer "1" counts as taken; a failed call gives null, which is false.
		return "1".equals(callServer("/feedback", "text", text, "ver", MainActivity.getVersionName()));
	}

	/** Where the picture of the URL is cached. */
	public static String getImageCachePath(String url) {
		return HHApp.getContext().getCacheDir() + File.separator + "images" + File.separator + UrlUtils.toFileName(url);
	}

	/** A page of the server's wallpaper catalogue: {"recommend": [...], "baby": [...]}; null on failure. */
	public static JSONObject getWallpapers(int page) {
		return serverObject("/wallpapers", "page", String.valueOf(page));
	}

	/** Reads a JSON array of catalogue wallpapers. */
	public static List<WallPaperNetItem> toWallPaperList(JSONArray array) {
		return new Gson().fromJson(array.toString(), new WallPaperNetListToken().getType());
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
		// Each side is kept at least 1 pixel, since createScaledBitmap rejects zero: width 100 at
		// scale 0.005 gives 1, not 0.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scaleX)),
				Math.max(1, (int) (bitmap.getHeight() * scaleY)), true);
	}

	/** The file's text; null when it can't be read. */
	public static String readFileText(String path) {
		try {
			FileInputStream in = new FileInputStream(path);
			try {
				return new String(FileUtils.readBytes(in), "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** The asset's text; null when it can't be read. */
	public static String readAssetText(String name) {
		try {
			InputStream in = HHApp.getContext().getAssets().open(name);
			try {
				return new String(FileUtils.readBytes(in), "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean writeTextFile(String path, String text) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				// Overwrites any existing file.
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Offers the text to share, with its title, through the system chooser. */
	public static void shareText(Context context, String title, String text) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, title);
		share.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(share, title));
	}

	/** The app centre's apps of a list (0 recommended, 1 hot, 2 new); null on failure. */
	public static List<PluginItem> getPlugins(int type) {
		String answer = callServer("/plugins", "type", String.valueOf(type));
		// Gson needs the token's generic list type to build PluginItem elements.
		return answer == null ? null
				: new Gson().<List<PluginItem>>fromJson(answer,
						new PluginListToken().getType());
	}

	/** Praises an app on the server; its new count, or -1 on failure. */
	public static int praiseApp(int id) {
		JSONObject answer = serverObject("/praise", "id", String.valueOf(id));
		// A missing "up" field also gives -1.
		return answer == null ? -1 : answer.optInt("up", -1);
	}

	/** Whether logging in earns the score bonus the login screen tells of. */
	public static boolean isFeatureEnabled() {
		// The bonus is on unless LOGIN_SCORE has been stored as false.
		return AppSettings.getInstance().preferences.getBoolean("LOGIN_SCORE", true);
	}

	/** Logs in on the server: the user's facts, {"error": text} when refused, null on failure. */
	public static JSONObject login(String username, String password) {
		return serverObject("/login", "username", username, "password", password);
	}

	/** The server's facts of the user, marked logged in or not; null on failure. */
	public static UserInfoItem getUserInfo(String username, int islogin) {
		String answer = callServer("/userinfo", "username", username);
		if (answer == null) {
			return null;
		}
		UserInfoItem info = new Gson().fromJson(answer,
				UserInfoItem.class);
		// The caller's login flag replaces whatever the answer carried.
		info.islogin = islogin;
		return info;
	}

	/** Asks the cloud copy: op get or set, of kind bookmarks or nav. */
	private static JSONObject cloud(String username, String kind, String op, String data) {
		// callServer drops null values, so get requests send no data field at all.
		return serverObject("/cloud", "username", username, "kind", kind, "op", op, "data", data);
	}

	/** The user's cloud bookmarks: {"msg":"1","data":...}; null on failure. */
	public static JSONObject getCloudBookmarks(String username) {
		return cloud(username, "bookmarks", "get", null);
	}

	public static JSONObject getCloudNineNav(String username) {
		return cloud(username, "nav", "get", null);
	}

	/** Stores the user's bookmarks in the cloud. */
	public static JSONObject setCloudData(String username, String json) {
		return cloud(username, "bookmarks", "set", json);
	}

	/** Stores the user's home sites in the cloud. */
	public static JSONObject setCloudDataOnly(String username, String json) {
		return cloud(username, "nav", "set", json);
	}

	/** The user's messages: [{"title", "text", "time"}]; null on failure. */
	public static JSONArray getMessages(String username) {
		return serverArray("/messages", "username", username);
	}

	/** Saves the picture of the URL under the app's folder dir; its path, or null without one. */
	public static String cacheBitmapFile(Context context, String url, String dir, Bitmap.CompressFormat format) {
		// Both a null URL and a picture that can't be loaded give null.
		Bitmap bitmap = url == null ? null : ImageLoader.getInstance(context).loadBitmap(url, null);
		if (bitmap == null) {
			return null;
		}
		String folder = context.getFilesDir() + File.separator + dir;
		FileUtils.createDirectory(folder, true);
		String path = folder + File.separator + UrlUtils.toFileName(url);
		// The file name comes from the URL, so the same picture in the same folder is overwritten.
		return FileUtils.saveBitmap(path, bitmap, format) ? path : null;
	}

	/** The place service's places matching the keyword within radius metres; null on failure. */
	public static JSONArray searchPlaces(double lat, double lng, int radius, String keyword) {
		// Sent as one "lat,lng" field, using Java's default number format.
		return serverArray("/places/nearby", "location", lat + "," + lng, "radius", String.valueOf(radius), "keyword",
				keyword);
	}

	/** A place's details by its reference; null on failure. */
	public static JSONObject getPlaceDetails(String reference) {
		return serverObject("/places/details", "reference", reference);
	}

	/** The page template the cloud pages fill, the asset template.html. */
	public static String getTemplateHtml() {
		String html = readAssetText("template.html");
		// A missing asset gives an empty template instead of null.
		return html == null ? "" : html;
	}

	/** A parameter for a page: its UTF-8 bytes in URL-safe Base64. */
	public static String encodeParam(String param) {
		try {
			// URL-safe Base64 uses '-' and '_' in place of '+' and '/', and NO_WRAP keeps the
			// result on one line; '=' padding stays.
			return Base64.encodeToString(param.getBytes("UTF-8"),
					Base64.URL_SAFE | Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this branch is not expected to run.
			return "";
		}
	}

	public static String decodeParam(String param) {
		try {
			// Input that is not Base64 throws IllegalArgumentException, which is not caught here.
			return new String(Base64.decode(param, Base64.URL_SAFE), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/** The picture of the URL from the image cache, fetched first when missing. */
	public static Bitmap loadCachedBitmap(String url) {
		// With a null second argument, a picture that can't be loaded comes back as null.
		return ImageLoader.getInstance(HHApp.getContext()).loadBitmap(url, null);
	}

	/** Sends a message through the server: {"sid", "date"}; null on failure. */
	public static JSONObject sendMessage(String from, String to, String text) {
		return serverObject("/msg/send", "from", from, "to", to, "text", text);
	}

	/** The user's messages newer than the id: [{"sid", "from", "text", "date"}]; null on failure. */
	public static JSONArray fetchMessages(String username, long since) {
		// since is sent as a decimal string, and the server returns only messages newer than it.
		return serverArray("/msg/list", "username", username, "since", String.valueOf(since));
	}
}
