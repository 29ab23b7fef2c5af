/*
 * Holds one download's record as the list shows it: file name, URL, save path, byte counts, state,
 * flags and times.
 */
package com.bratania.download;

/**
 * A row of the download list.
 */
public class DownloadItem {

	public String fileName;
	public String url;
	public String savePath;
	public int completeSize;
	public int totalSize;
	/**
	 * DownloadListAdapter shows 3 as paused and treats any other value as downloading.
	 */
	public int state;
	public boolean finished;
	/** The noask column: an app package, installed when it is done. */
	public boolean isApp;
	/** The notips column: no notifications or size shown. */
	public boolean ignoreSize;
	public long createTime;
	public long finishTime;

	/**
	 * The constructor takes no ignoreSize, so that flag stays false unless it is set afterwards.
	 */
	public DownloadItem(String fileName, String url, String savePath, int completeSize, int totalSize, int state,
			boolean finished, boolean isApp, long createTime, long finishTime) {
		this.fileName = fileName;
		this.url = url;
		this.savePath = savePath;
		this.completeSize = completeSize;
		this.totalSize = totalSize;
		this.state = state;
		this.finished = finished;
		this.isApp = isApp;
		this.createTime = createTime;
		this.finishTime = finishTime;
	}
}
