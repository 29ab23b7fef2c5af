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
      // 82 is KEYCODE_MENU and 4 is KEYCODE_BACK. The key is consumed only while the popup is
      // showing.
      if((keyCode == 82 || keyCode == 4) && this.popup.isShowing()) {
         this.popup.dismiss();
         return true;
      } else {
         return false;
      }
   }
}
