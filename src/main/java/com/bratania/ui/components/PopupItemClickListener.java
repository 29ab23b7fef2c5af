/*
 * Saves the engine that the user picked in the popup list for the current search type, then closes
 * the popup.
 */
package com.bratania.ui.components;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.bratania.settings.AppSettings;

final class PopupItemClickListener implements AdapterView.OnItemClickListener {
   
   final CustomUrlNavView navView;
   final PopupWindow popup;
   
   PopupItemClickListener(CustomUrlNavView navView, PopupWindow popup) {
      this.navView = navView;
      this.popup = popup;
   }
   
   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      try {
         // The choice is stored in memory and also saved under that type's preference key, so
         // `UrlNavSetupRunnable` restores it next time.
         this.navView.searchEngineSelections[this.navView.searchEngineIndex] = position;
         AppSettings.getInstance().preferences.edit().putInt(CustomUrlNavView.searchIndexKeys[this.navView.searchEngineIndex], position).commit();
         this.navView.updateSearchInputIcons();
      } finally {
         // The popup closes even if saving or the icon update throws. The exception still
         // propagates after that.
         this.popup.dismiss();
      }
   }
}
