/*
 * Responds to a tap on the voice page's mic view by asking `MainActivity` to show its voice error.
 */
package com.bratania.ui.components;

import android.view.View;

import com.bratania.ui.activities.MainActivity;

final class VosMicClickListener implements View.OnClickListener {
   
   final VosSetupRunnable parent;
   
   VosMicClickListener(VosSetupRunnable parent) {
      this.parent = parent;
   }
   
   @Override
   public final void onClick(View view) {
      MainActivity.instance.showVoiceError();
   }
}
