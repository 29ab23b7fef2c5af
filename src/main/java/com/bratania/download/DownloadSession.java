/*
 * Groups what the download cache is handed for one download: its URL, sizes, notification id and
 * segments, and the context and handler to report through.
 */
package com.bratania.download;

import android.content.Context;
import android.os.Handler;

import java.util.List;

/**
 * A download waiting for, or given to, the download cache: its segments and where to report.
 */
public class DownloadSession {

	public String url;
	public int fileSize;
	public int completeSize;
	public int notificationId;
	public List<DownloadSegment> segments;
	public Context context;
	public Handler handler;
}
