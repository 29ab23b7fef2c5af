/*
 * Shows or hides a text view for a `VoiceRecognizerListener` on the main thread. Showing also sets
 * the given string resource.
 */
package com.bratania.ui.components;

import android.view.View;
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
      if(this.visible) {
         if(this.textView.getVisibility() == View.GONE) {
            this.textView.setVisibility(View.VISIBLE);
         }
         
         // The text is set only on the showing path. Hiding leaves the old text in place, and
         // `resId` is then unused.
         this.textView.setText(this.resId);
      } else if(this.textView.getVisibility() == View.VISIBLE) {
         this.textView.setVisibility(View.GONE);
      }

   }
}
