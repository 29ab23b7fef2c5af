package com.bratania.ui.components;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.bratania.utils.ApplicationUtils;

/**
 * Splits the search box into zones by x position, each zone `edgeWidth` (40dp) wide. At density 2
 * that is 80px, so in a 600px box: left zone is x < 80, clear/menu zone is 440..520, submit zone
 * is x > 520.
 */
final class SearchBoxTouchListener implements View.OnTouchListener {
   
   final UrlNavSetupRunnable parent;
   
   final View anchorView;
   private int downX;
   private int edgeWidth;
   
   SearchBoxTouchListener(UrlNavSetupRunnable parent, View anchorView) {
      this.parent = parent;
      this.anchorView = anchorView;
      this.downX = 0;
      this.edgeWidth = ApplicationUtils.dpToPx(40.0F);
   }
   
   // Taps on the left edge, the clear/menu zone and the right edge of the box act as buttons.
   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      try {
         switch(event.getAction()) {
         // Touches in the left zone or anywhere right of `width - 2*edgeWidth` are consumed.
         // Other touches fall through to return false, so the EditText handles them normally.
         case MotionEvent.ACTION_DOWN:
            int width = view.getWidth();
            int rightLimit = width - this.edgeWidth * 2;
            this.downX = (int)event.getX();
            if(this.downX < this.edgeWidth) {
               return true;
            }

            if(this.downX > rightLimit) {
               return true;
            }

            break;
         // Up and cancel share this branch. Movement under 10px between down and up counts as a
         // tap; a cancel never does.
         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_CANCEL:
            int upX = (int)event.getX();
            int viewWidth = view.getWidth();
            boolean isTap = event.getAction() == MotionEvent.ACTION_UP && Math.abs(this.downX - upX) < 10;

            if(isTap && upX < this.edgeWidth) {
               this.parent.navView.showSearchEnginePopup();
               return true;
            }

            // This zone shows the engine menu when the box is empty. Otherwise it clears the text,
            // sets tag 1 and removes the hint.
            if(isTap && upX > viewWidth - this.edgeWidth * 2 && upX < viewWidth - this.edgeWidth) {
               if(TextUtils.isEmpty(this.parent.navView.searchInput.getText())) {
                  this.parent.navView.startVoiceSearch(this.anchorView);
                  return true;
               }

               this.parent.navView.searchInput.setTag(1);
               this.parent.navView.searchInput.setText("");
               this.parent.navView.searchInput.setHint(null);
               return true;
            }

            // Submits the typed text, or the hint if there is no text. With neither, the tap is
            // still consumed.
            if(isTap && upX > viewWidth - this.edgeWidth) {
               if(this.parent.navView.hasSearchText()) {
                  this.parent.navView.searchWithCurrentEngine(this.parent.navView.searchInput.getText().toString());
                  return true;
               }

               if(this.parent.navView.searchInput.getHint() != null) {
                  this.parent.navView.searchWithCurrentEngine(this.parent.navView.searchInput.getHint().toString());
                  return true;
               }

               return true;
            }

            // A tap anywhere else cancels voice recognition and is not consumed.
            if(isTap && this.parent.navView.vosRecognizer != null) {
               this.parent.navView.vosRecognizer.cancel();
            }
            break;
         default:
            return false;
         }
      } catch (Exception e) {
         return false;
      }

      return false;
   }
}
