package com.bratania.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.bratania.HHApp;
import com.bratania.R;
import com.bratania.settings.AppSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * App-wide helpers.
 */
public final class ApplicationUtils {

	public static int dpToPx(float dp) {
		return (int) (dp * HHApp.getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth() {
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
		view.setBackground(drawable);
	}

	/** The icon over the background, inset from the left by inset pixels. */
	public static LayerDrawable createInsetDrawable(Drawable icon, Drawable background, int inset) {
		LayerDrawable layers = new LayerDrawable(new Drawable[] { background, icon });
		layers.setLayerInset(1, inset, 0, 0, 0);
		return layers;
	}

	/** 0 without a connection, 1 on Wi-Fi, 2 on any other network. */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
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
		return AppSettings.getInstance().preferences.getString("ServerUrl",
				HHApp.getContext().getString(R.string.server_url));
	}

	/** Posts the form to a path of the app's server; the answer's text, or null on failure. */
	static String callServer(String path, Map<String, String> params) {
		return UrlUtils.postForm(getServerUrl() + path, params);
	}

	/**
	 * Hot search words of a kind: 2 gives one word list a search type, 5 the default words. Null
	 * when the server can't be reached.
	 */
	public static JSONArray getHotKeywords(int type, int id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(type));
		params.put("id", String.valueOf(id));
		try {
			String answer = callServer("/hotwords", params);
			return answer == null ? null : new JSONArray(answer);
		} catch (JSONException e) {
			return null;
		}
	}
}
