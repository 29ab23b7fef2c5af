/*
 * Toggles the hot-word bar from the hot button, and keeps the open or closed state in the button's
 * tag. "0" means closed, so a tap opens the bar, swaps the arrow icon, sets tag 1 and refreshes
 * the words. Any other tag closes the bar and resets the tag to 0.
 */
package com.bratania.ui.components;

import android.view.View;
import android.widget.ImageView;

import com.bratania.R;

final class HotToggleClickListener implements View.OnClickListener {
   
   final CustomUrlNavView navView;
   
   HotToggleClickListener(CustomUrlNavView navView) {
      this.navView = navView;
   }
   
   @Override
   public final void onClick(View view) {
      if(view != null && view.getTag() != null) {
         ImageView itemImage = (ImageView)view.findViewById(R.id.item_img);
         if("0".equals(view.getTag().toString())) {
            // Opening is skipped while the hot container is not yet found. The tag then stays "0",
            // so a later tap tries again.
            if(this.navView.hotContainer != null) {
               CustomUrlNavView.showHotBar(this.navView);
               itemImage.setImageResource(R.drawable.ud_hot_right);
               view.setTag(1);
               this.navView.refreshHotSearchTask();
            }
         } else {
            CustomUrlNavView.setHotBarVisible(this.navView, false);
            itemImage.setImageResource(R.drawable.ud_hot_left);
            view.setTag(0);
         }

         // The padding is cleared after each icon swap.
         itemImage.setPadding(0, 0, 0, 0);
      }

   }
}
