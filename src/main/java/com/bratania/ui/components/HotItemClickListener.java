/*
 * Handles taps on the search-type icons that `UrlNavSetupRunnable` sets up. Each icon's tag holds
 * its child index, which becomes the nav view's `searchEngineIndex`. It then refreshes the icons
 * and the hint, refreshes or preloads the hot words, marks the tapped icon as selected and cancels
 * any voice recognition.
 */
package com.bratania.ui.components;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.bratania.R;

final class HotItemClickListener implements View.OnClickListener {
   
   final UrlNavSetupRunnable parent;
   final LinearLayout layout;
   
   HotItemClickListener(UrlNavSetupRunnable parent, LinearLayout layout) {
      this.parent = parent;
      this.layout = layout;
   }
   
   @Override
   public final void onClick(View view) {
      if(view != null && view.getTag() != null) {
         // The tag is the child position assigned in `UrlNavSetupRunnable`, so `i` lines up with
         // both the layout children and the search-type arrays.
         int i = Integer.parseInt(view.getTag().toString());
         this.parent.navView.searchEngineIndex = i;
         this.parent.navView.updateSearchInputIcons();
         // An empty box gets tag 0 before the hint is updated.
         if(TextUtils.isEmpty(this.parent.navView.searchInput.getText())) {
            this.parent.navView.searchInput.setTag(0);
         }

         CustomUrlNavView.updateSearchHint(this.parent.navView);
         // An open hot bar shows the new type's words; a closed one has its lists fetched ahead.
         if(this.parent.navView.hotPopupShown) {
            this.parent.navView.refreshHotSearchTask();
         } else {
            this.parent.navView.loadHotSearchAsync();
         }
         view.setBackgroundResource(R.drawable.ud_v_bg_sel);

         // The tapped icon was already marked above. Every other child's `item_img` is reset by
         // position, so this relies on the tag matching the child order.
         for(int j = 0; j < this.layout.getChildCount(); ++j) {
            if(j != i) {
               this.layout.getChildAt(j).findViewById(R.id.item_img).setBackgroundResource(R.drawable.ud_v_bg);
            }
         }

         if(this.parent.navView.vosRecognizer != null) {
            this.parent.navView.vosRecognizer.cancel();
         }
      }

   }
}
