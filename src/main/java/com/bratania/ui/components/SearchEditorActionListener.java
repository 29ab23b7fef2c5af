/*
 * Runs a search when the keyboard's search action is pressed. It uses the typed text, or the hint
 * when there is no text.
 */
package com.bratania.ui.components;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
   
   final UrlNavSetupRunnable parent;
   
   SearchEditorActionListener(UrlNavSetupRunnable parent) {
      this.parent = parent;
   }
   
   @Override
   public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      try {
         switch(actionId) {
         // Other actions are left to the default handling.
         case EditorInfo.IME_ACTION_SEARCH:
            // With no text and no hint, the action is still consumed but nothing is searched.
            if(!this.parent.navView.hasSearchText()) {
               if(this.parent.navView.searchInput.getHint() != null) {
                  this.parent.navView.searchWithCurrentEngine(this.parent.navView.searchInput.getHint().toString());
               }

               return true;
            }

            this.parent.navView.searchWithCurrentEngine(this.parent.navView.searchInput.getText().toString());
            return true;
         default:
            return false;
         }
      } catch (Exception e) {
         return false;
      }
   }
}
