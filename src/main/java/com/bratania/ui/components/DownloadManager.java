/*
 * Coordinates downloads through a lazily created singleton and shared static state: a task map
 * keyed by URL, a DownloadCache, the main-looper handler and the notification manager. Each public
 * action starts a thread running one of the runnables in this package. enqueueDownload wipes any
 * earlier state for the URL before starting a DownloadWorker, while resumeDownload and
 * startDownloadItem start the worker directly. Workers queue sessions in TaskQueue, and status
 * comes back as handler messages that drive showNotification and updateProgressBar.
 */
package com.bratania.ui.components;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.bratania.HHApp;
import com.bratania.R;
import com.bratania.download.DownloadItem;
import com.bratania.download.DownloadTask;
import com.bratania.model.DownloadDatabase;
import com.bratania.model.PluginStore;
import com.bratania.model.items.PluginItem;
import com.bratania.ui.activities.DownloadsActivity;
import com.bratania.ui.download.DownloadCache;
import com.bratania.utils.ApplicationUtils;
import com.bratania.utils.FileUtils;
import com.bratania.utils.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {

  /**
   * Capacity passed to DownloadCache when the singleton is created; the static block sets it to 8.
   */
  private static int cacheSize;

  final static String TAG = DownloadManager.class.getSimpleName();

  static Handler handler;

  /**
   * In-memory tasks keyed by URL: DownloadWorker adds entries, and the finish, cancel and restart
   * paths remove them.
   */
  static Map<String, DownloadTask> tasks;

  static DownloadManager instance;

  Context context;

  static boolean notificationsEnabled;

  static NotificationManager notificationManager;

  static DownloadCache cache;

  // 每個文件分割幾段全局變量
  static int segmentCount;

  private static IntentFilter packageFilter;

  private static BroadcastReceiver packageReceiver;

  public static void openDownload(Activity context, DownloadTask item) {
    if (item.isApp) {
      // The package receiver and filter are created and registered once, on the first app install,
      // and then kept.
      if (packageReceiver == null) {
        packageReceiver = new PackageReceiver();
        packageFilter = new IntentFilter();
        packageFilter.addDataScheme("package");
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        HHApp.getInstance().registerReceiver(packageReceiver, packageFilter);
      }
      PluginItem plugin = PluginStore.getInstance(HHApp.getInstance()).getPluginByUrl(item.url);
      // For a known plugin with an empty referer, the package name read from the downloaded .apk
      // is stored against the plugin id before the installer is launched.
      if (plugin != null && TextUtils.isEmpty(plugin.referer)) {
        PackageInfo info = ApplicationUtils.getApkPackageInfo(HHApp.getInstance(), item.save);
        PluginStore.getInstance(HHApp.getInstance()).setPackageName(plugin.id, info.packageName);
      }
      ApplicationUtils.installApk(context, item.save);
    } else {
      ApplicationUtils.showApkInstallDialog(context, item.tagName);
    }
  }

  /**
   * wait travels as arg1 of the 1001 refresh message; the delay itself is always 100 ms.
   */
  private static void sendDelayedUpdate(final int wait) {
    if (handler != null) {
      Message notify = Message.obtain();
      notify.what = 1001;
      notify.arg1 = wait;
      handler.sendMessageDelayed(notify, 100);
    }
  }


  /**
   * Asks the server for the length and creates the destination file if it is absent. For a
   * positive length it presizes the file so segments can write at their offsets. Returns
   * getContentLength's value, which is -1 when the server gives none, or 0 if anything throws;
   * callers treat any value not above 0 as unknown.
   */
  static int fetchFileLength(String urlString, String destinationFilePath) {
    // 如果文件不存在，则创建文件
    int serverFileSize = 0;
    try {
      URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(15 * 1000);
        conn.setRequestMethod("GET");
        serverFileSize = conn.getContentLength();
        File destinationFile = new File(destinationFilePath);
        if (!(destinationFile.exists())) {
          destinationFile.createNewFile();
        }
        if (serverFileSize > 0) {
            // 预分配文件长度
            RandomAccessFile destinationRaf = new RandomAccessFile(destinationFile, "rwd");
            destinationRaf.setLength(serverFileSize);
            destinationRaf.close();
        }
        conn.disconnect();
      } catch (Exception e) {
        e.printStackTrace();
      }
    return serverFileSize;
  }

  private DownloadManager(Context context) {
    this.context = context;
  }

  /**
   * The first caller's context is kept for good, and the DownloadCache is built and started only
   * once, together with the instance.
   */
  public static DownloadManager getInstance(Context context) {
    if(instance == null) {
      instance = new DownloadManager(context);
      cache = new DownloadCache(cacheSize);
      cache.start();
    }
    return instance;
  }

  public static boolean isCached(String url) {
    return cache != null && cache.contains(url);
  }

  public static boolean isCacheReady() {
    return cache != null && cache.isReady();
  }

  /**
   * Looks the notification manager up lazily from the instance context; static callers invoke this
   * before notifying.
   */
  final void ensureNotificationManager() {
    if(notificationManager == null) {
      notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
  }
  
  public static void cancelAllNotifications() {
    if (notificationManager != null) {
      notificationManager.cancelAll();
    }
  }

  public static void peekInstance() {
    if(instance != null) {
      
    }
  }

  public static void setNotificationsEnabled(boolean enabled) {
    notificationsEnabled = enabled;
  }

  private Notification buildNotification(DownloadTask task, int stringId) {
    return buildNotification(task, this.context.getString(stringId));
  }

  /**
   * After the first call it reuses task.mNotification and changes only the ticker, so every status
   * for a task replaces one notification under task.notificationID.
   */
  private Notification buildNotification(DownloadTask task, String tickerText) {
    Notification notification;
    if(task.mNotification == null) {
      notification = new Notification(R.drawable.download_anim,
              tickerText, System.currentTimeMillis());
      notification.contentView = new RemoteViews(this.context.getPackageName(),
              R.layout.custom_notification_progressbar);
      notification.flags |= Notification.FLAG_AUTO_CANCEL;
      task.mNotification = notification;
    } else {
      task.mNotification.tickerText = tickerText;
    }
    return task.mNotification;
  }

  /**
   * page is both the EXTRA_ID_OPEN extra and the request code, so page 0 and page 1 get separate
   * PendingIntents. FLAG_UPDATE_CURRENT refreshes the extra of an existing one.
   */
  private PendingIntent createContentIntent(int page) {
    Intent intent = new Intent(this.context.getApplicationContext(),
            DownloadsActivity.class);
    intent.putExtra("EXTRA_ID_OPEN", page);
    return PendingIntent.getActivity(
            this.context.getApplicationContext(), page, intent,
            PendingIntent.FLAG_UPDATE_CURRENT);
  }

  public final void startDownload(String path) {
    startDownloadWithFlags(path, false, false);
  }

  public final void startDownloadWithFlags(String path, boolean shouldOpenWhenFinished, boolean ignoreSize) {
    startDownloadWithListener(path, shouldOpenWhenFinished, ignoreSize, null);
  }

  /**
   * An empty path is ignored, and so is a URL whose file name would resolve outside the download
   * directory.
   */
  public final void startDownloadWithListener(String path, boolean shouldOpenWhenFinished, boolean ignoreSize, DownloadListener listener) {
    if(!TextUtils.isEmpty(path)) {
      String savePath = resolveDownloadPath(path);
      if (savePath == null) {
        return;
      }
      enqueueDownload(path, savePath, shouldOpenWhenFinished, ignoreSize, listener);
    }
  }

  /**
   * Takes the last path segment of the URL's file name and rejects it unless its canonical path
   * sits strictly under the download directory. For example, a name of ".." resolves to the parent
   * directory, fails the prefix check and yields null. The returned path joins the non-canonical
   * dirPath to the name.
   */
  private static String resolveDownloadPath(String url) {
    String dirPath = FileUtils.getDownloadDir().toString();
    String fileName = new File(UrlUtils.extractFileName(url)).getName();
    try {
      String base = new File(dirPath).getCanonicalPath();
      String resolved = new File(dirPath, fileName).getCanonicalPath();
      if (!resolved.startsWith(base + File.separator)) {
        return null;
      }
    } catch (IOException e) {
      return null;
    }
    return dirPath + File.separator + fileName;
  }

  public final void startDownloadItem(DownloadItem item, boolean shouldOpenWhenFinished, boolean ignoreSize) {
    // Starts a worker at once without clearing earlier state, so any segments stored for the URL
    // are reused.
    new Thread(new DownloadWorker(this, item.url, item.savePath, shouldOpenWhenFinished, ignoreSize, handler, null)).start();
  }

  public final void startDownloadThread(String path, String saveName, boolean shouldOpenWhenFinished, boolean ignoreSize, DownloadListener listener) {
    new Thread(new DownloadWorker(this, path, saveName, shouldOpenWhenFinished, ignoreSize, handler, listener)).start();
  }

  static {
    // Runs at class load, so handler exists before any instance. Notifications start enabled and
    // each file is split into three segments.
    DownloadManager.cacheSize = 8;
    DownloadManager.notificationManager = null;
    DownloadManager.tasks = new HashMap<String, DownloadTask>();
    DownloadManager.segmentCount = 3;
    DownloadManager.notificationsEnabled = true;
    DownloadManager.packageReceiver = null;
    DownloadManager.packageFilter = null;
    DownloadManager.handler = new DownloadHandler();
  }

  public final void pauseTask(String path) {
    new Thread(new PauseRunnable(this, path)).start();
  }

  public final void clearAllTasks() {
    new Thread(new ClearRunnable(this)).start();
  }

  /**
   * Flags come from the in-memory task if one exists, else from the stored item, else both stay
   * false. A listener is carried over only from the in-memory task.
   */
  public final void resumeDownload(final String url, final String savePath) {
    boolean shouldOpenWhenFinished = false, ignoreSize = false;
    DownloadTask task = tasks.get(url);
    if (task != null) {
      shouldOpenWhenFinished = task.isApp;
      ignoreSize = task.ignoreSize;
    } else {
      DownloadItem item = DownloadDatabase.getInstance(context).getItemByUrl(url);
      if (item != null) {
        shouldOpenWhenFinished = item.isApp;
        ignoreSize = item.ignoreSize;
      }
    }
    startDownloadThread(url, savePath, shouldOpenWhenFinished, ignoreSize, task != null ? task.mListener : null);
  }

  public final void cancelTask(String url) {
    if (url != null) {
      new Thread(new CancelRunnable(this, url)).start();
    }
  }

  public final void startDownloadTo(String url, String saveName) {
    enqueueDownload(url, saveName, false, false, null);
  }
  
  /**
   * Runs RestartRunnable, which waits for the URL to leave the cache and deletes its stored state
   * before starting a fresh worker.
   */
  public final void enqueueDownload(String url, String saveName, boolean shouldOpenWhenFinished, boolean ignoreSize, DownloadListener listener) {
    new Thread(new RestartRunnable(this, url, saveName, shouldOpenWhenFinished, ignoreSize, listener)).start();
  }
  
  /**
   * Does nothing while notifications are off, before the singleton exists, for an unknown URL, or
   * for a task with ignoreSize set. value uses the handler's status codes: 1 builds a progress
   * notification at 0, while 3, 5 and 6 only change the text. A finished download opens page 1 of
   * DownloadsActivity instead of page 0.
   */
  static void showNotification(String url, int value) {
    int openPage = 0;
    // 如未开启通知，不处理
    if(notificationsEnabled && instance != null) {
      instance.ensureNotificationManager();
      String text = null;
      DownloadTask task = tasks.get(url);
      if(task == null || task.ignoreSize) {
        return;
      }
      switch (value) {
        case 1:
          //开始下载
          final Notification notification_start = instance.buildNotification(task, R.string.DownloadNotification_DownloadStart);
          notification_start.contentView.setProgressBar(R.id.pb, task.filesize, 0, false);
          final String progress = instance.context.getString(R.string.DownloadNotification_DownloadInProgress);
          notification_start.contentView.setTextViewText(R.id.down_tv, task.tagName + "-" + progress);
          notification_start.contentIntent = instance.createContentIntent(0);
          instance.ensureNotificationManager();
          notificationManager.notify(task.notificationID, notification_start);
          return;
        case 3:
          //暂停下载
          text = instance.context.getString(R.string.DownloadNotification_DownloadCanceled);
          break;
        case 5:
          //下载完成
          text = instance.context.getString(R.string.DownloadNotification_DownloadComplete);
          openPage = 1;
          break;
        case 6:
          //下载出错
          text = instance.context.getString(R.string.DownloadNotification_DownloadAborted);
          break;
      }
      final Notification notification_default = instance.buildNotification(task, text);
      notification_default.contentView.setTextViewText(R.id.down_tv, task.tagName + "-" + text);
      notification_default.contentIntent = instance.createContentIntent(openPage);
      notificationManager.notify(task.notificationID, notification_default);
    }
  }


  /**
   * Refreshes the bar and percentage of a task's notification. It uses the same guards as
   * showNotification and also returns if there is no notification manager.
   */
  static void updateProgressBar(String path) {
    // 如未开启通知，不处理
    if(!notificationsEnabled || instance == null) {
      return;
    }
    instance.ensureNotificationManager();
    if (notificationManager == null) {
      return;
    }
    DownloadTask task = tasks.get(path);
    if(task == null || task.ignoreSize) {
      return;
    }

    Notification notification_progressChange = instance.buildNotification(task, R.string.DownloadNotification_DownloadInProgress);
    // Computed in double and truncated: 250 of 1000 gives 25.0, cast to 25, and 999 of 1000 gives
    // 99, not 100.
    final int percentage = (int) (1.0 * task.mProgress / task.filesize * 100);
    notification_progressChange.contentView.setProgressBar(R.id.pb, task.filesize, task.mProgress, false);
    final String downloadProgress = instance.context.getString(R.string.DownloadNotification_DownloadInProgress);
    notification_progressChange.contentView.setTextViewText(
      R.id.down_tv,
      new StringBuilder(task.tagName)
            .append("-").append(downloadProgress).append(" (").append(percentage)
            .append("%)").toString());
    notification_progressChange.contentIntent = instance.createContentIntent(0);
    notificationManager.notify(task.notificationID, notification_progressChange);
  }
}
