/*
 * Holds a reference to a `CustomUrlNavView` and nothing else.
 */
package com.bratania.ui.components;

final class NavViewHolder {
   
   final CustomUrlNavView navView;
   
   NavViewHolder(CustomUrlNavView navView) {
      this.navView = navView;
   }
}
