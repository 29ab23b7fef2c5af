/*
 * Plays a zoom-in on a tapped home grid item. The animation is loaded from the parent
 * GridSetupRunnable's nav view context and given an ItemZoomAnimationListener holding the tapped
 * position. It is then started from a runnable posted to the item view.
 */
package com.bratania.ui.components;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.bratania.R;

final class FeatureItemClickListener implements AdapterView.OnItemClickListener {
   
   final GridSetupRunnable parent;
   
   FeatureItemClickListener(GridSetupRunnable parent) {
      this.parent = parent;
   }
   
   @Override
   public final void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
      // With a null item view, nothing is animated or posted.
      if(itemView != null) {
         // The item is disabled while the animation is prepared. The finally block re-enables it
         // whether or not loading succeeds.
         itemView.setEnabled(false);

         try {
            Animation zoomIn = AnimationUtils.loadAnimation(this.parent.navView.context, R.anim.gd_zoom_in);
            zoomIn.setAnimationListener(new ItemZoomAnimationListener(this, position));
            // Posting starts the zoom on the item's next pass through the UI queue. The listener
            // keeps `position` for when the animation ends.
            itemView.post(new StartItemAnimationRunnable(this, itemView, zoomIn));
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            itemView.setEnabled(true);
         }
      }

   }
}
