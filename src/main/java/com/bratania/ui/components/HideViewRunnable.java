/*
 * Hides a given view, normally the voice panel of a `VoiceRecognizerListener`, after it is posted
 * to the main thread.
 */
package com.bratania.ui.components;

import android.view.View;

final class HideViewRunnable implements Runnable {
   
   final VoiceRecognizerListener owner;
   final View view;
   
   HideViewRunnable(VoiceRecognizerListener owner, View view) {
      this.owner = owner;
      this.view = view;
   }
   
   @Override
   public final void run() {
      // Only a VISIBLE view is changed, so a view that is INVISIBLE keeps that state.
      if(this.view.getVisibility() == View.VISIBLE) {
         this.view.setVisibility(View.GONE);
      }

   }
}
