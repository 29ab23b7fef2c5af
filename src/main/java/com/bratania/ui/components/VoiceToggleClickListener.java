/*
 * Toggles voice listening from a click on the nav view: it stops when the recognizer is listening
 * and starts when it is not. The click does nothing while there is no recognizer.
 */
package com.bratania.ui.components;

import android.view.View;

final class VoiceToggleClickListener implements View.OnClickListener {
   
   final CustomUrlNavView navView;
   
   VoiceToggleClickListener(CustomUrlNavView view) {
      this.navView = view;
   }
   
   @Override
   public final void onClick(View view) {
      if(this.navView.vosRecognizer != null) {
         if(this.navView.vosRecognizer.isListening()) {
            this.navView.vosRecognizer.stopListening();
         } else {
            this.navView.vosRecognizer.startListening();
         }
      }

   }
}
