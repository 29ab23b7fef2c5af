/*
 * Prepares one download and hands it to the shared TaskQueue; it does not move bytes itself. A URL
 * with no stored segments gets its length from the server and is split into segmentCount byte
 * ranges saved to the database. A known URL has its total size and progress rebuilt from the saved
 * segments. The result fills a DownloadSession and a DownloadTask, registered in
 * DownloadManager.tasks and, unless the URL is already queued, in the queue, the URL set and the
 * session map.
 */
package com.bratania.ui.components;

import android.os.Handler;

import com.bratania.download.DownloadSegment;
import com.bratania.download.DownloadSession;
import com.bratania.download.DownloadTask;
import com.bratania.model.DownloadDatabase;
import com.bratania.utils.TaskQueue;
import com.bratania.utils.TaskQueueHolder;
import com.bratania.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class DownloadWorker implements Runnable {
    
  public DownloadWorker(DownloadManager manager, String url,
    String savePath, boolean shouldOpenWhenFinished,
    boolean ignoreSize,
    Handler h, DownloadListener listener) {
    this.manager = manager;
    this.url = url;
    this.path = savePath;
    this.handler = h;
    this.shouldOpenWhenFinished = shouldOpenWhenFinished;
    this.ignoreSize = ignoreSize;
    this.listener = listener;
  }

  public final void run() {
    DownloadSession ds = new DownloadSession();
    List<DownloadSegment> infos = null;
    int fileSize = 0, completeSize = 0;
    // 原先未下载
    if (!DownloadDatabase.getInstance(this.manager.context).hasDownloadInfo(this.url)) {
      fileSize = DownloadManager.fetchFileLength(this.url, this.path);
      if (fileSize > 0) {
        //每个线程下载的文件大小
        int block = fileSize / DownloadManager.segmentCount;
        infos = new ArrayList<DownloadSegment>();
        for (int i = 0; i < DownloadManager.segmentCount - 1; i++) {
          infos.add(new DownloadSegment(i, i * block, (i + 1) * block - 1, 0, this.url, this.path));
        }
        infos.add(new DownloadSegment(DownloadManager.segmentCount - 1, (DownloadManager.segmentCount - 1) * block, fileSize - 1, 0, this.url, this.path));
        //保存到数据库
        DownloadDatabase.getInstance(this.manager.context).saveThreadInfos(infos);
        DownloadDatabase.getInstance(this.manager.context).insertOrUpdateItem(
          UrlUtils.extractFileName(this.url), this.url, this.path, fileSize, this.shouldOpenWhenFinished, this.ignoreSize);
      }
    } else {
      // 原先已下载
      infos = DownloadDatabase.getInstance(this.manager.context).getThreadInfos(this.url);
      for(DownloadSegment segment : infos) {
        completeSize += segment.completeSize;
        // Ranges are inclusive, so each segment adds endPos - startPos + 1 bytes to the recovered
        // size.
        fileSize += (segment.endPos - segment.startPos + 1);
      }          
    }
    // With an unknown length the session keeps its own defaults for size, progress, notification
    // id and segments, and the task below copies them.
    if (fileSize > 0) {
      DownloadDatabase.getInstance(this.manager.context).setCompleteSize(this.url, completeSize);
      ds.notificationId = new Random().nextInt();
      ds.fileSize = fileSize;
      ds.completeSize = completeSize;
      ds.url = this.url;
      ds.segments = infos;
    }
    ds.context = this.manager.context;
    ds.handler = this.handler;
    ds.url = this.url;
    DownloadTask task = new DownloadTask();
    task.url = url;
    task.save = path;
    task.mProgress = ds.completeSize;
    task.notificationID = ds.notificationId;
    task.filesize = ds.fileSize;
    task.tagName = UrlUtils.extractFileName(this.url);
    // isApp is set by the caller's flag or by the URL itself.
    task.isApp = this.shouldOpenWhenFinished || UrlUtils.isAppDownloadUrl(this.url);
    task.ignoreSize = this.ignoreSize;
    task.mListener = this.listener;
    DownloadManager.tasks.put(this.url, task);
    TaskQueue tq = TaskQueueHolder.getInstance();
    // The task entry is replaced even when the URL is already queued; only the queue, URL set and
    // session map are guarded against duplicates.
    if (!tq.urls.contains(ds.url)) {
      tq.urls.add(ds.url);
      tq.queue.offer(ds);
      tq.sessions.put(ds.url, ds);
    }
  }

  DownloadManager manager;

  String url;

  String path;

  Handler handler;

  boolean shouldOpenWhenFinished;

  boolean ignoreSize;

  DownloadListener listener;
}
