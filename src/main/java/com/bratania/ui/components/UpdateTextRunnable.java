package com.bratania.ui.components;

import android.widget.TextView;

final class UpdateTextRunnable implements Runnable {
   
   final VoiceRecognizerListener owner;
   final boolean visible;
   final TextView textView;
   final int resId;
   
   UpdateTextRunnable(VoiceRecognizerListener owner, boolean visible, TextView textView, int resId) {
      this.owner = owner;
      this.visible = visible;
      this.textView = textView;
      this.resId = resId;
   }
   
   @Override
   public final void run() {
      TextView target;
      
      // Showing makes a GONE view visible and then sets its text from `resId`. Hiding leaves the
      // text untouched.
      if(this.visible) {
         if(this.textView.getVisibility() == 8) {
            this.textView.setVisibility(0);
         }
         
         target = this.textView;
         
         int textResId = this.resId;
         target.setText(textResId);
      } else if(this.textView.getVisibility() == 0) {
         this.textView.setVisibility(8);
      }

   }
}
