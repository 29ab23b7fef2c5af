/*
 * Sets up the voice page of a `CustomUrlNavView` that is chosen by `index`. It finds the arc menu,
 * the mic and the hint text, sets the first hint string and the mic click handler, then hands work
 * to the nav view's handler. The arc menu is sent at once as message 5, and message 2 follows
 * about 10 ms later, so 5 is handled first. Nothing happens while the page view is null.
 */
package com.bratania.ui.components;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.bratania.R;

final class VosSetupRunnable implements Runnable {
   
   final CustomUrlNavView navView;
   final int index;
   
   VosSetupRunnable(CustomUrlNavView navView, int index) {
      this.navView = navView;
      this.index = index;
   }
   
   @Override
   public final void run() {
      View vosPage = this.navView.pageViews.get(this.index);
      if(vosPage != null) {
         CustomVosArcMenu arcMenu = (CustomVosArcMenu)vosPage.findViewById(R.id.ud_vos_arc);
         View micView = vosPage.findViewById(R.id.ud_vos_mic);
         // The hint text is stored on the nav view because `VosItemClickListener` later changes
         // and animates it.
         this.navView.hintText = (TextView)vosPage.findViewById(R.id.ud_vos_item);
         this.navView.hintText.setText(R.string.ud_v_t1);
         micView.setOnClickListener(new VosMicClickListener(this));
         Message msg = Message.obtain();
         msg.what = 5;
         msg.obj = arcMenu;
         this.navView.handler.sendMessage(msg);
         this.navView.handler.sendEmptyMessageDelayed(2, 10L);
      }
   }
}
