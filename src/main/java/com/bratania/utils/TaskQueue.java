/*
 * Bundles three thread-safe collections shared through TaskQueueHolder: a URL list that can be
 * iterated while it changes, a blocking queue a consumer can wait on, and a map from URL to
 * session. Nothing keeps them in step; callers update each.
 */
package com.bratania.utils;

import com.bratania.download.DownloadSession;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Downloads waiting to run: their URLs, the queue the download cache takes them from, and each
 * URL's session.
 */
public class TaskQueue {

	public final List<String> urls = new CopyOnWriteArrayList<String>();
	public final BlockingQueue<DownloadSession> queue = new LinkedBlockingQueue<DownloadSession>();
	public final Map<String, DownloadSession> sessions = new ConcurrentHashMap<String, DownloadSession>();
}
