/*
 * Shows the loading icon and restarts its rotation.
 */
package com.bratania.ui.components;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.bratania.R;

final class StartMicAnimRunnable implements Runnable {
   
   final VoiceRecognizerListener owner;
   
   StartMicAnimRunnable(VoiceRecognizerListener owner) {
      this.owner = owner;
   }
   
   @Override
   public final void run() {
      this.owner.loadingIcon.setVisibility(View.VISIBLE);
      // Clearing first makes each run restart the rotation from the beginning, even if one was
      // already running.
      this.owner.loadingIcon.clearAnimation();
      this.owner.loadingIcon.startAnimation(AnimationUtils.loadAnimation(this.owner.navView.context, R.anim.loading_rotate));
   }
}
