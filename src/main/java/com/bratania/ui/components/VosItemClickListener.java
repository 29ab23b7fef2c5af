/*
 * Handles a tap on one item of the voice arc menu. It updates and animates the hint text with that
 * item's string, records the choice on the nav view and in the menu, then starts voice input.
 */
package com.bratania.ui.components;

import android.view.View;

import com.bratania.ui.activities.MainActivity;

final class VosItemClickListener implements View.OnClickListener {
   
   final CustomUrlNavView navView;
   final int[] ids;
   final int index;
   final CustomVosArcMenu menu;
   
   VosItemClickListener(CustomUrlNavView navView, int[] ids, int index, CustomVosArcMenu menu) {
      this.navView = navView;
      this.ids = ids;
      this.index = index;
      this.menu = menu;
   }
   
   @Override
   public final void onClick(View view) {
      if(this.navView.hintText != null) {
         // `ids` holds string resource ids indexed by menu position, so `index` must be within its
         // range.
         this.navView.hintText.setText(this.ids[this.index]);
         this.navView.hintText.clearAnimation();
         this.navView.hintText.startAnimation(this.navView.getVosTitleAnim());
      }

      // The choice is stored before voice input starts.
      this.navView.vosSelectedId = this.index;
      this.menu.setSelect(this.index);
      MainActivity.instance.startVoiceInput();
   }
}
