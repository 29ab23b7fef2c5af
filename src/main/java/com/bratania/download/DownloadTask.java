/*
 * Carries a download's URL, state and progress, along with its listener and notification. The same
 * type serves as a start event or a progress event, depending on which constructor builds it.
 */
package com.bratania.download;

import android.app.Notification;

import com.bratania.ui.components.DownloadListener;

/**
 * A download known to the running app, or an event about one (its state and progress step). Its
 * taskId is its URL's hash, which the downloads list keys its rows by.
 */
public class DownloadTask {

	public String url;
	public String save;
	public String tagName;
	public int taskId;
	public int state;
	public int filesize;
	public int mProgress;
	public int progressIncrement;
	public int notificationID;
	public boolean isApp;
	public boolean ignoreSize;
	public long lastUpdateTime;
	public DownloadListener mListener;
	public Notification mNotification;

	public DownloadTask() {
	}

	public DownloadTask(String url, int state) {
		this.url = url;
		// A null URL gets taskId 0. Any other URL gets String.hashCode, so two URLs with the same
		// hash share an id.
		this.taskId = url == null ? 0 : url.hashCode();
		this.state = state;
	}

	/** A progress event: increment is the bytes just written. */
	public DownloadTask(String url, int state, int increment) {
		this(url, state);
		// Only this constructor sets progressIncrement; the others leave it at 0.
		this.progressIncrement = increment;
	}

	/** A start event: the file's size and the bytes it already has. */
	public DownloadTask(String url, int state, int filesize, int progress) {
		this(url, state);
		this.filesize = filesize;
		this.mProgress = progress;
	}
}
