/*
 * A process-wide loader that keeps each picture as a file at the path from
 * ApplicationUtils.getImageCachePath and decodes it for display. displayImage starts a new thread
 * per call, which fetches through loadFile, decodes, and posts the result to the main looper; the
 * view's tag, set to the URL, ties a result to the request that is still current.
 */
package com.bratania.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches pictures by URL into the image cache folder and shows them in image views.
 */
public class ImageLoader {

	private static ImageLoader instance;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private ImageLoader() {
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/** The cached file of the picture, fetched first when missing; null when it can't be had. */
	public File loadFile(String url) {
		File file = new File(ApplicationUtils.getImageCachePath(url));
		// An existing file is taken as complete: the body is read fully into memory before the
		// file is created, and any failure deletes what was written.
		if (!file.exists()) {
			try {
				file.getParentFile().mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				InputStream in = conn.getInputStream();
				byte[] bytes = FileUtils.readBytes(in);
				in.close();
				FileOutputStream out = new FileOutputStream(file);
				out.write(bytes);
				out.close();
			} catch (Exception e) {
				file.delete();
				return null;
			}
		}
		return file;
	}

	/** Shows the picture in the view once it is fetched; the placeholder until then. */
	public void displayImage(final String url, Drawable placeholder, final ImageView view) {
		view.setImageDrawable(placeholder);
		// The tag marks the latest request; a null URL leaves the placeholder and clears the tag.
		view.setTag(url);
		if (url == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = loadFile(url);
				final Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getPath());
				handler.post(new Runnable() {
					@Override
					public void run() {
						// If the view was given another URL meanwhile, its tag differs and this
						// older result is dropped.
						if (bitmap != null && url.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	/** The picture, fetched into the cache first when missing; null when it can't be had. */
	public Bitmap loadBitmap(String url, BitmapFactory.Options options) {
		// Fetches on the calling thread, so it must not run on the main thread, where Android
		// refuses network access.
		File file = url == null ? null : loadFile(url);
		return file == null ? null : BitmapFactory.decodeFile(file.getPath(), options);
	}
}
