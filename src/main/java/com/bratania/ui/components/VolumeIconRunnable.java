/*
 * Applies one mic scale step from `VoiceRecognizerListener.setMicLevel` on the main thread.
 * `alpha` is the scale level, and `width` and `height` are the base size, all passed on to
 * `scaleImageView`.
 */
package com.bratania.ui.components;

import android.widget.ImageView;

final class VolumeIconRunnable implements Runnable {
   
   final VoiceRecognizerListener owner;
   final ImageView icon;
   final float alpha;
   final int width;
   final int height;
   
   VolumeIconRunnable(VoiceRecognizerListener owner, ImageView icon, float alpha, int width, int height) {
      this.owner = owner;
      this.icon = icon;
      this.alpha = alpha;
      this.width = width;
      this.height = height;
   }
   
   @Override
   public final void run() {
      this.owner.navView.scaleImageView(this.icon, this.alpha, this.width, this.height);
   }
}
