/*
 * Static helpers for reading streams into memory, locating and creating the app's storage folders,
 * guessing MIME types and writing bitmaps to disk. The folder getters create their folder on each
 * call, so callers can write into the result at once; none of the methods keep state.
 */
package com.bratania.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.bratania.HHApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * File and stream helpers.
 */
public final class FileUtils {

	/** Reads the stream to its end; the caller closes it. */
	public static byte[] readBytes(InputStream is) throws IOException {
		// Reads in 4 KB chunks until read returns -1, so the whole stream must fit in memory.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	/** The bratania/downloads folder of external storage, made when missing. */
	public static File getDownloadDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "bratania/downloads");
		dir.mkdirs();
		return dir;
	}

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	/** The file's MIME type by its name; application/octet-stream when unknown. */
	public static String getMimeType(File file) {
		String name = file.getName();
		String type = URLConnection.guessContentTypeFromName(name);
		// The JDK's guess by name comes first; only when it knows nothing is Android's extension
		// table asked, with the extension lower-cased, e.g. "notes.MD" looks up "md".
		if (type == null) {
			int dot = name.lastIndexOf('.');
			type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
		}
		// A name without a dot, or an extension neither table knows, ends as the generic binary
		// type.
		return type == null ? "application/octet-stream" : type;
	}

	/** The app's folder of external storage, bratania. */
	public static File getRootDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "bratania");
		dir.mkdirs();
		return dir;
	}

	/** The app's own storage folder. */
	public static File getStorageDir() {
		return HHApp.getContext().getFilesDir();
	}

	/** Makes the folder, with its parents when asked. */
	public static boolean createDirectory(String path, boolean withParents) {
		File dir = new File(path);
		// True when the folder already exists; otherwise the result of making it, and mkdir alone
		// fails when a parent is missing.
		return dir.isDirectory() || (withParents ? dir.mkdirs() : dir.mkdir());
	}

	/** Writes the bitmap to the path in the format; false when it fails. */
	public static boolean saveBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				// Quality 90 matters only to lossy formats; the stream is closed in finally even
				// when compress throws, and a path that can't be opened returns false.
				return bitmap.compress(format, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return false;
		}
	}
}
