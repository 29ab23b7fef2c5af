/*
 * Adds one progress increment to the task's running total off the main thread. It passes the total
 * to the listener at most every 500 ms, or at once when the total reaches the file size.
 */
package com.bratania.ui.components;

import com.bratania.download.DownloadTask;

final class ProgressRunnable implements Runnable {

  public ProgressRunnable(DownloadHandler downloadHandler, String url, int mProgress) {
    this.url = url;
    this.mProgress = mProgress;
    this.downloadHandler = downloadHandler;
  }

  public final void run() {
    try {
      DownloadTask task = DownloadManager.tasks == null ? null : DownloadManager.tasks.get(this.url);
      if (task != null) {
        boolean updatePending = false;
        synchronized (task) {
          task.mProgress += this.mProgress;
          long now = System.currentTimeMillis();
          // Example: last update at 1000 ms and now 1400 ms gives 1500 < 1400, which is false, so
          // the listener is skipped unless mProgress has reached filesize.
          updatePending = task.lastUpdateTime + 500L < now || task.mProgress >= task.filesize;
          if (updatePending) {
            // 距上次通知超过500ms或已下载完时才通知进度
            task.lastUpdateTime = now;
          }
        }
        if(task.mListener != null && updatePending) {
          task.mListener.onProgress(task.mProgress, task.filesize);
        }
      }
    } catch (Exception e) {			
	  e.printStackTrace();
    }     
  }

  final DownloadHandler downloadHandler;

  final String url;

  final int mProgress;

}
