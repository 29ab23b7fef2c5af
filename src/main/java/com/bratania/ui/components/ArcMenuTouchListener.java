/*
 * Drives the press-and-drag gesture on a `CustomArcMenu`, reading and writing the menu's shared
 * `selectedIndex` and its `arcLayout` children. A press resets the selection and calls
 * `toggle(false)`. Each move repaints the children so that only those under the finger use the big
 * background, and it vibrates when the finger enters a new child. Release then does one of three
 * things: it dismisses the menu, clicks the child under the finger, or calls `toggle(true)`.
 */
package com.bratania.ui.components;

import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.bratania.R;
import com.bratania.ui.activities.MainActivity;
import com.bratania.utils.ApplicationUtils;

final class ArcMenuTouchListener implements View.OnTouchListener {
   
   final CustomArcMenu arcMenu;
   AnimationDrawable animation;
   
   ArcMenuTouchListener(CustomArcMenu menu) {
      this.arcMenu = menu;
      this.animation = null;
   }
   
   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      // Both values are read again on every event, so changes to the layout's children between
      // events are picked up.
      int childCount = this.arcMenu.arcLayout.getChildCount();
      // This is the margin below the anchor view's bottom edge that a release must pass before it
      // counts as a dismiss gesture.
      int threshold = ApplicationUtils.dpToPx(6.0F);
      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            // A press clears any selection before the menu opens.
            this.arcMenu.selectedIndex = -1;
            this.arcMenu.toggle(false);
            return true;
         case MotionEvent.ACTION_UP:
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // The dismiss and child-click checks run only when the release is outside the anchor
            // view, so a release on the view itself goes straight to `toggle(true)`.
            if (!CustomArcMenu.isTouchInView(view, event)) {
               // The check uses raw screen coordinates. For example, with a view top at 1000, a
               // height of 120 and a threshold of 18px, only a release below 1138 dismisses the
               // menu.
               if (event.getRawY() > threshold + (location[1] + view.getHeight())) {
                  MainActivity.instance.startFrameAnimation();
                  this.arcMenu.arcLayout.setExpanded(false);
                  CustomArcMenu.hideMenu(this.arcMenu);
                  return true;
               }
               // Only the first child under the finger is clicked, and the selection is cleared so
               // the next gesture starts fresh.
               for (int i = 0; i < childCount; i++) {
                  View child = this.arcMenu.arcLayout.getChildAt(i);
                  if (CustomArcMenu.isTouchInView(child, event)) {
                     child.performClick();
                     this.arcMenu.selectedIndex = -1;
                     return true;
                  }
               }
            }
            this.arcMenu.toggle(true);
            return true;
         // The loop repaints every child, so only the ones under the finger keep the big
         // background.
         case MotionEvent.ACTION_MOVE:
            if (CustomArcMenu.isTouchInView(view, event)) {
               this.arcMenu.selectedIndex = -1;
               for (int k = 0; k < childCount; k++) {
                  this.arcMenu.arcLayout.getChildAt(k).setBackgroundResource(R.drawable.arc_btn_bg);
               }
            } else {
               boolean anyHit = false;
               for (int k = 0; k < childCount; k++) {
                  View child = this.arcMenu.arcLayout.getChildAt(k);
                  if (CustomArcMenu.isTouchInView(child, event)) {
                    child.setBackgroundResource(R.drawable.arc_btn_big_bg);
                    // It vibrates only when the hit child changes, so a finger resting on one
                    // child triggers a single pulse.
                    if (this.arcMenu.selectedIndex != k) {
                      this.arcMenu.vibrator.vibrate(new long[] { 100L, 50L, 100L, 0L }, -1);
                      this.arcMenu.selectedIndex = k;
                    }
                    anyHit = true;
                   } else {
                    child.setBackgroundResource(R.drawable.arc_btn_bg);
                   }
               }
               // Moving off every child clears the selection while the children stay painted
               // small.
               if (!anyHit){ this.arcMenu.selectedIndex = -1;}
            } 
            break;
        default:
            break;
      }
      // Move events and unhandled actions end here and report that the event was not consumed.
      return false;
   }
}
