/*
 * Refreshes the nav view's search icons after every edit of the search box. For example, the
 * right-hand zone switches between clear and voice depending on whether the box holds text.
 */
package com.bratania.ui.components;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
   
   final UrlNavSetupRunnable parent;
   
   SearchTextWatcher(UrlNavSetupRunnable parent) {
      this.parent = parent;
   }
   
   @Override
   public final void afterTextChanged(Editable editable) {
      // Only the after-edit callback has work to do, and the two other callbacks are left empty.
      this.parent.navView.updateSearchInputIcons();
   }
   
   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {}
   
   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {}
}
