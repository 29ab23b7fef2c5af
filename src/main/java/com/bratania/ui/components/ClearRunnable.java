/*
 * Deletes finished download items from the database on a background thread, then posts a delayed
 * 1001 message so DownloadHandler raises the UI refresh event.
 */
package com.bratania.ui.components;

import android.os.Message;

import com.bratania.model.DownloadDatabase;

final class ClearRunnable implements Runnable {

	final DownloadManager manager;

	ClearRunnable(DownloadManager instance) {
	  this.manager = instance;
	}

	public final void run() {
	  DownloadDatabase.getInstance(this.manager.context).deleteFinishedItems();
	  if (DownloadManager.handler != null) {
      Message msg = Message.obtain();
      msg.what = 1001;
      msg.arg1 = -1;
      DownloadManager.handler.sendMessageDelayed(msg, 100);
	  }	  
	}
}
