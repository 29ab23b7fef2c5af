/*
 * Callbacks for one download; onProgress may arrive off the main thread, from ProgressRunnable.
 */
package com.bratania.ui.components;

public interface DownloadListener {
  public void onError();
  public void onProgress(int progress, int filesize);
  public void onFinished();
}
