/*
 * Routes messages to a DownloadView on the looper of the thread that constructs it, since no
 * looper is passed. Codes 5 and 1000 call updateUi with -1 and 1, and 1001 reloads everything.
 * Code 1003 opens a finished .apk task, and 1005 forwards arg1 and arg2 as item progress.
 */
package com.bratania.ui.components;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.bratania.download.DownloadTask;

  final class DownloadViewHandler extends Handler {
	  
    DownloadViewHandler(DownloadView downloadView) {
      this.view = downloadView;
    }

    public final void handleMessage(Message message) {
      switch (message.what) {
      case 1:
        break;
      case 5:
        view.updateUi(-1);
        break;
      case 1000:
        view.updateUi(1);
        break;
      case 1001:
        view.reloadAll();
        break;
      case 1003:
        DownloadTask task = (DownloadTask)message.obj;        
        if(task != null && task.tagName.endsWith(".apk")) {
          DownloadManager.openDownload((Activity)this.view.context, task);
        }
        break;
      case 1005:
        this.view.updateItemProgress(message.arg1, message.arg2);
        break;
      }      
    }
    
    final DownloadView view;
    
  }
