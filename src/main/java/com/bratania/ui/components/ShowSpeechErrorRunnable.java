/*
 * Shows a recognition error's description in the error text of a `VoiceRecognizerListener`.
 */
package com.bratania.ui.components;

import com.iflytek.cloud.SpeechError;

final class ShowSpeechErrorRunnable implements Runnable {
   
   final VoiceRecognizerListener owner;
   final SpeechError error;
   
   ShowSpeechErrorRunnable(VoiceRecognizerListener owner, SpeechError error) {
      this.owner = owner;
      this.error = error;
   }
   
   @Override
   public final void run() {
      this.owner.errorText.setText(this.error.getErrorDescription());
   }
}
