/*
 * Describes one byte range of a file being downloaded, with the URL and local path it belongs to.
 */
package com.bratania.download;

/**
 * One part of a download: the bytes startPos to endPos (both included) of the file, of which
 * completeSize are written.
 */
public class DownloadSegment {

	public int threadId;
	public int startPos;
	public int endPos;
	/**
	 * Counts bytes written from startPos; for example, startPos 0 and endPos 99 is 100 bytes, all
	 * written when completeSize is 100.
	 */
	public int completeSize;
	public String url;
	public String localFullPath;

	public DownloadSegment(int threadId, int startPos, int endPos, int completeSize, String url, String localFullPath) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.completeSize = completeSize;
		this.url = url;
		this.localFullPath = localFullPath;
	}
}
