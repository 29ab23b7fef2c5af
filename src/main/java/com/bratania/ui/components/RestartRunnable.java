/*
 * Restarts a download from scratch on a background thread. It waits for the URL to leave the
 * cache, dequeues its session and deletes its stored segments and item. It then cancels the old
 * notification and drops the in-memory task. Last it starts a new DownloadWorker and posts a 1001
 * refresh with arg1 0.
 */
package com.bratania.ui.components;

import android.os.Message;

import com.bratania.download.DownloadSession;
import com.bratania.download.DownloadTask;
import com.bratania.model.DownloadDatabase;
import com.bratania.utils.TaskQueue;
import com.bratania.utils.TaskQueueHolder;

final class RestartRunnable implements Runnable {

  RestartRunnable(
    DownloadManager manager,
    String url, String saveName,
    boolean shouldOpenWhenFinished,
    boolean ignoreSize,
    DownloadListener listener) {
    this.manager = manager;
    this.url = url;
    this.saveName = saveName;
    this.shouldOpenWhenFinished = shouldOpenWhenFinished;
    this.ignoreSize = ignoreSize;
    this.listener = listener;
  }

	public final void run() {
	  TaskQueue tq;
	  DownloadSession ds;
	  try {
      // 执行暂停
	    DownloadManager.cache.remove(this.url);
      // 等待缓存消失
	    do {
        // Polls every 300 ms, so the cleanup below starts only after isCached turns false.
        Thread.sleep(300);
	    } while (DownloadManager.isCached(this.url));
      tq = TaskQueueHolder.getInstance();
      ds = tq.sessions.get(this.url);
      if(ds != null && tq.queue.contains(ds)) {
        tq.queue.remove(ds);
        tq.urls.remove(this.url);
      }
	    DownloadDatabase.getInstance(this.manager.context).deleteThreadInfos(url);
      DownloadDatabase.getInstance(this.manager.context).deleteItem(url);
      // 清除Notification
      if (DownloadManager.instance != null) {
        DownloadManager.instance.ensureNotificationManager();
        if (DownloadManager.notificationManager != null) {
          // The notification id must be read before tasks.remove below, which discards it.
          DownloadTask task = DownloadManager.tasks.get(this.url);
          if(task != null && task.notificationID >= 0) {
            DownloadManager.notificationManager.cancel(task.notificationID);
          }
        }
      }
      DownloadManager.tasks.remove(this.url);
      // The worker runs on its own thread, so this returns at once. With the segments deleted, it
      // fetches the length again and lays out new ranges.
      this.manager.startDownloadThread(this.url, this.saveName, shouldOpenWhenFinished, this.ignoreSize, this.listener);
      if (DownloadManager.handler != null) {
        Message msg = Message.obtain();
        msg.what = 1001;
        msg.arg1 = 0;
        DownloadManager.handler.sendMessageDelayed(msg, 100L);
      }
    } catch (Exception e1) {
      e1.printStackTrace();
    }
	}

  final DownloadManager manager;

  final String url;

  final String saveName;

  final boolean shouldOpenWhenFinished;

  final boolean ignoreSize;

  final DownloadListener listener;

}
