/*
 * Pauses a download on a background thread, with the same cache wait and dequeue steps as
 * cancelling. Unlike cancelling, it keeps the stored segments and marks the item with state 3. It
 * then sends message 3 right away, so DownloadHandler posts the pause event and notification.
 */
package com.bratania.ui.components;

import android.os.Message;

import com.bratania.download.DownloadSession;
import com.bratania.model.DownloadDatabase;
import com.bratania.utils.TaskQueue;
import com.bratania.utils.TaskQueueHolder;

final class PauseRunnable implements Runnable {

  PauseRunnable(DownloadManager manager, String url) {
    this.manager = manager;
    this.url = url;
  }

  public final void run() {
    TaskQueue tq;
    DownloadSession ds;
    try {
      DownloadManager.cache.remove(this.url);            
      do {
        Thread.sleep(300);
      } while (DownloadManager.isCached(this.url));
      tq = TaskQueueHolder.getInstance();
      ds = tq.sessions.get(this.url);
      if (ds != null && tq.queue.contains(ds)) {
        tq.queue.remove(ds);
        tq.urls.remove(this.url);
      }
      // Leaving the segment rows in place lets resumeDownload's worker rebuild progress from them.
      DownloadDatabase.getInstance(this.manager.context).setState(this.url, 3);
      if (DownloadManager.handler != null) {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = url;
        DownloadManager.handler.sendMessage(msg);
      }
    } catch (InterruptedException e1) {
      e1.printStackTrace();
    }
  }

  final DownloadManager manager;

  final String url;

}
