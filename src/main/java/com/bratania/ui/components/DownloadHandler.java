/*
 * Turns download status messages into app events, notifications and listener calls on the main
 * looper. Workers and runnables post here by code: 1 start, 2 progress, 3 pause, 5 finish, 6
 * error, 1001 UI refresh, 1002 notification progress and 1004 plugin install. Most statuses go to
 * EventBus as a fresh DownloadTask built from the message. Notifications and listener callbacks
 * use the shared DownloadManager.tasks entry instead.
 */
package com.bratania.ui.components;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bratania.HHApp;
import com.bratania.download.DownloadTask;
import com.bratania.events.EventBus;
import com.bratania.model.items.PluginItem;
import com.bratania.ui.activities.DownloadsActivity;
import com.bratania.ui.activities.MainActivity;
import com.bratania.utils.ApplicationUtils;
import com.bratania.utils.FileUtils;

import java.io.File;

	final class DownloadHandler extends Handler {
    DownloadHandler() {
      // The main looper, whichever thread first touches DownloadManager.
      super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
      String url = null;
      DownloadTask task;
      switch (msg.what) {
        case 5:
          //下载完成
          url = (String) msg.obj;
          task = DownloadManager.tasks == null ? null : DownloadManager.tasks.get(url);
          // showNotification runs before tasks.remove below because it looks the task up in the
          // same map and returns early once the task is gone.
          DownloadManager.showNotification(url, msg.what);
          if (task != null) {
            EventBus.getInstance().post("EVT_DOWNLOAD_ON_FINISHED", task);
            DownloadManager.tasks.remove(url);
            if (!TextUtils.isEmpty(task.save)) {
              final String mimeType = FileUtils.getMimeType(new File(task.save));
              if (!TextUtils.isEmpty(mimeType) && (mimeType.startsWith("image") || mimeType.startsWith("video") || mimeType.startsWith("audio"))){
                Uri contentUri = Uri.parse("file://" + task.save);
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                HHApp.getInstance().sendBroadcast(mediaScanIntent);
              }
            }

            // A completed .apk file is opened for install right away unless DownloadsActivity is
            // on top.
            if (!ApplicationUtils.isTopActivity(HHApp.getInstance(), DownloadsActivity.class)
                            && task.tagName.endsWith(".apk")) {
              DownloadManager.openDownload(MainActivity.instance, task);
            }
            if (task.mListener != null) {
              // Sets progress to the full size under the task's lock, the same lock
              // ProgressRunnable uses. The listener then sees, e.g., 1000 of 1000 before
              // onFinished, even if the last progress delta is still pending.
              if (task.mProgress < task.filesize) {
                synchronized (task) {
                  task.mProgress = task.filesize;
                }
                task.mListener.onProgress(task.mProgress, task.filesize);
              }
              task.mListener.onFinished();
            }
          }
          break;
        case 6:
          //下载出错
          url = (String) msg.obj;
          EventBus.getInstance().post("EVT_DOWNLOAD_ON_ERROR",
                  new DownloadTask(url, msg.what));
          DownloadManager.showNotification(url, msg.what);
          task = DownloadManager.tasks == null ? null : DownloadManager.tasks.get(url);
          if (task != null && task.mListener != null) {
            task.mListener.onError();
          }
          break;
        case 1:
          //开始下载
          url = (String) msg.obj;
          EventBus.getInstance().post("EVT_DOWNLOAD_ON_START",
                  new DownloadTask(url, msg.what, msg.arg1, msg.arg2));
          DownloadManager.showNotification(url, msg.what);
          break;
        case 3:
          //暂停下载
          url = (String) msg.obj;
          EventBus.getInstance().post("EVT_DOWNLOAD_ON_PAUSE",
                  new DownloadTask(url, msg.what));
          DownloadManager.showNotification(url, msg.what);
          break;
        case 2:
          //下载进度
          url = (String) msg.obj;
          EventBus.getInstance().post("EVT_DOWNLOAD_ON_PROGRESS",
                  new DownloadTask(url, msg.what, msg.arg1));
          // arg1 is an increment: ProgressRunnable adds it to the task's running total off the
          // main thread and throttles listener updates.
          new Thread(new ProgressRunnable(this, url, msg.arg1)).start();
          break;
        case 1001:
          EventBus.getInstance().post("EVT_DOWNLOAD_ON_RQ_UI", msg.arg1);
          break;
        case 1002:
          //更新通知进度
          url = (String) msg.obj;
          if(DownloadManager.notificationsEnabled){
            DownloadManager.updateProgressBar(url);
          }
          break;
        case 1004:
          // obj carries the PluginItem whose shortcut button is refreshed after the tabs reload.
          PluginItem install = (PluginItem)msg.obj;
          MainActivity.instance.reloadTabs();
          MainActivity.instance.updateShortcutButton(install);
      }
    }
  }
