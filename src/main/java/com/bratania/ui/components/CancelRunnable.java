/*
 * Cancels one download on a background thread. It drops the URL from the download cache and waits
 * for it to leave. It then dequeues the session, deletes the stored segments and item row, and
 * asks the UI to refresh. Last it clears the task's notification and forgets the in-memory task.
 */
package com.bratania.ui.components;

import android.os.Message;

import com.bratania.download.DownloadSession;
import com.bratania.download.DownloadTask;
import com.bratania.model.DownloadDatabase;
import com.bratania.utils.TaskQueue;
import com.bratania.utils.TaskQueueHolder;

final class CancelRunnable implements Runnable {
    
  CancelRunnable(DownloadManager manager, String url) {
    this.manager = manager;
    this.url = url;
  }
    
  public final void run() {
    try {
      // 执行暂停
      DownloadManager.cache.remove(this.url);
      // 等待缓存消失
      do {
        // Polls every 300 ms, so the queue and database cleanup below run only once isCached
        // reports false.
        Thread.sleep(300);
      } while(DownloadManager.isCached(this.url));
      TaskQueue tq = TaskQueueHolder.getInstance();
      DownloadSession ds = tq.sessions.get(this.url);
      // Only a session still waiting in the queue is removed, and its URL entry goes with it.
      if (ds != null && tq.queue.contains(ds)) {
        tq.queue.remove(ds);
        tq.urls.remove(this.url);
      }
      
      DownloadDatabase.getInstance(this.manager.context).deleteThreadInfos(url);
      DownloadDatabase.getInstance(this.manager.context).deleteItem(url);
      
      if (DownloadManager.handler != null) {
        Message msg = Message.obtain();
        msg.what = 1001;
        msg.arg1 = -1;
        DownloadManager.handler.sendMessageDelayed(msg, 100);
      }

      // 清除Notification
      if(DownloadManager.instance != null) {
        DownloadManager.instance.ensureNotificationManager();
        if (DownloadManager.notificationManager != null) {
          // The task is read here, before the removal below, because its notificationID is needed
          // to cancel the notification.
          DownloadTask task = DownloadManager.tasks.get(this.url);
          if(task != null && task.notificationID >= 0) {
            DownloadManager.notificationManager.cancel(task.notificationID);
          }
        }
      }
      DownloadManager.tasks.remove(this.url);
    } catch (Exception e1) {
      e1.printStackTrace();
    }
  }

  final DownloadManager manager;
  final String url; 
}
