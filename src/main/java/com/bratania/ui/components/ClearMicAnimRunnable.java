/*
 * Stops the spinning loading icon of a `VoiceRecognizerListener` and removes it from the layout.
 */
package com.bratania.ui.components;

import android.view.View;

final class ClearMicAnimRunnable implements Runnable {
   
   final VoiceRecognizerListener owner;
   
   ClearMicAnimRunnable(VoiceRecognizerListener owner) {
      this.owner = owner;
   }
   
   @Override
   public final void run() {
      // The animation is cleared first so that a running rotation does not keep a reference after
      // the view is hidden.
      this.owner.loadingIcon.clearAnimation();
      this.owner.loadingIcon.setVisibility(View.GONE);
   }
}
