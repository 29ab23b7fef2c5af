/*
 * Hides the owning `VoiceRecognizerListener`'s error text when it runs.
 */
package com.bratania.ui.components;

import android.view.View;

final class HideErrorTextRunnable implements Runnable {
   
   final VoiceRecognizerListener owner;
   
   HideErrorTextRunnable(VoiceRecognizerListener owner) {
      this.owner = owner;
   }
   
   @Override
   public final void run() {
      this.owner.errorText.setVisibility(View.GONE);
   }
}
