/*
 * Lets the MENU and BACK keys close a search popup.
 */
package com.bratania.ui.components;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

final class PopupDismissKeyListener implements View.OnKeyListener {
   
   final CustomUrlNavView navView;
   final PopupWindow popup;
   
   PopupDismissKeyListener(CustomUrlNavView navView, PopupWindow popup) {
      this.navView = navView;
      this.popup = popup;
   }
   
   @Override
   public final boolean onKey(View view, int keyCode, KeyEvent event) {
      // The key is consumed only while the popup is showing.
      if((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) && this.popup.isShowing()) {
         this.popup.dismiss();
         return true;
      } else {
         // While the popup is hidden, or for any other key, the event is passed on to normal key
         // handling.
         return false;
      }
   }
}
