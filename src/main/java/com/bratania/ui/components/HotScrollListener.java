/*
 * Passes the hot-bar scroll view's callbacks to the nav view's `enabled` flag: a cancel turns it
 * off and a confirm turns it on.
 */
package com.bratania.ui.components;

final class HotScrollListener implements ActionCallback {
   
   final UrlNavSetupRunnable parent;
   
   HotScrollListener(UrlNavSetupRunnable parent) {
      this.parent = parent;
   }
   
   @Override
   public final void onCancel() {
      this.parent.navView.enabled = false;
   }
   
   @Override
   public final void onConfirm() {
      this.parent.navView.enabled = true;
   }
}
