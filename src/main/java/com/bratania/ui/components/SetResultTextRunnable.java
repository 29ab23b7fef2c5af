/*
 * Puts recognized speech into the search box and runs the search with it, on the main thread.
 */
package com.bratania.ui.components;

import android.text.Editable;

final class SetResultTextRunnable implements Runnable {
   
   final VoiceRecognizerListener owner;
   final String text;
   
   SetResultTextRunnable(VoiceRecognizerListener owner, String text) {
      this.owner = owner;
      this.text = text;
   }
   
   @Override
   public final void run() {
      Editable edit = this.owner.navView.searchInput.getEditableText();
      // The search below runs with the recognized text even when the box has no editable text.
      if(edit != null) {
         edit.clear();
         edit.append(this.text);
      }
      this.owner.navView.searchWithCurrentEngine(this.text);

   }
}
