/*
 * Fills one grid page of a `CustomUrlNavView` that is chosen by `index`. It loads the config first
 * if needed, then wires up the item clicks. It builds a `NavGridAdapter` and does not attach it
 * directly: the adapter goes to the view's handler as message 0, with the page index in `arg1`.
 */
package com.bratania.ui.components;

import android.os.Message;
import android.view.View;

import com.bratania.R;
import com.bratania.model.adapter.NavGridAdapter;
import com.bratania.ui.activities.MainActivity;

final class GridSetupRunnable implements Runnable {
   
   final CustomUrlNavView navView;
   final int index;
   
   GridSetupRunnable(CustomUrlNavView navView, int index) {
      this.navView = navView;
      this.index = index;
   }
   
   @Override
   public final void run() {
      // `navTopNames` acts as the marker that the config was loaded, so `loadConfig` runs only
      // while it is still null.
      if(CustomUrlNavView.navTopNames == null) {
         this.navView.loadConfig();
      }
      
      // The report is sent only when the page state is past 10.
      if(CustomUrlNavView.noGame && MainActivity.getPageState() > 10) {
         CustomUrlNavView.reportNoGame();
      }
      
      View pageView = this.navView.pageViews.get(this.index);
      if(pageView != null) {
         ((CustomGridView)pageView.findViewById(R.id.ud_spec_gridview)).setOnItemClickListener(new FeatureItemClickListener(this));
      }
      
      // The adapter is built here but attached through the handler about 10 ms later, so the page
      // index travels with it in `arg1`.
      NavGridAdapter adapter = new NavGridAdapter(this.navView.context, CustomUrlNavView.noGame);
      Message message = Message.obtain();
      message.what = 0;
      message.obj = adapter;
      message.arg1 = this.index;
      this.navView.handler.sendMessageDelayed(message, 10L);
   }
}
