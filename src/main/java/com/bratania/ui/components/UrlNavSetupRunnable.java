/*
 * Wires up the search page of a `CustomUrlNavView` that is chosen by `index`. It restores the
 * saved engine choices and looks up the hot bar, scroll view and search box, storing them on the
 * nav view. It sets the hint and the hot button, then attaches click, touch, editor and text
 * listeners. The listeners reach the nav view through this runnable's `navView` field. When set-up
 * is done, message 3 is sent to the nav view's handler. Nothing happens while the page view is
 * null.
 */
package com.bratania.ui.components;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bratania.R;
import com.bratania.settings.AppSettings;

final class UrlNavSetupRunnable implements Runnable {
   
   final CustomUrlNavView navView;
   final int index;
   
   UrlNavSetupRunnable(CustomUrlNavView navView, int index) {
      this.navView = navView;
      this.index = index;
   }
   
   @Override
   public final void run() {
      View view = this.navView.pageViews.get(this.index);
      if(view != null) {
         // Saved choices are read first, so they are in place before `updateSearchHint` reads
         // them. If no choice was saved for a key, the value in `lastSearchSelections` is the
         // default. Both arrays need at least `searchIndexKeys.length` entries.
         for(int i = 0; i < CustomUrlNavView.searchIndexKeys.length; ++i) {
            this.navView.searchEngineSelections[i] = AppSettings.getInstance().preferences.getInt(CustomUrlNavView.searchIndexKeys[i], this.navView.lastSearchSelections[i]);
         }

         LinearLayout layout = (LinearLayout)view.findViewById(R.id.ud_search_layout);
         View hotBtn = view.findViewById(R.id.ud_hot_btn);
         // These views are stored on the nav view because listeners and handler messages elsewhere
         // use them, so they must be set before those listeners can fire.
         this.navView.horizontalScroll = (CustomHorizontalScrollView)view.findViewById(R.id.ud_search_hot_scroll);
         this.navView.hotContainer = (LinearLayout)view.findViewById(R.id.ud_search_hot_bar);
         this.navView.horizontalScroll.setSmoothScrollingEnabled(true);
         this.navView.horizontalScroll.setOnScrollListener(new HotScrollListener(this));
         this.navView.searchInput = (EditText)view.findViewById(R.id.ud_search_edit);
         // Tag 0 is the starting state of the search box. The clear action sets it to 1 and
         // `HotItemClickListener` resets it to 0.
         this.navView.searchInput.setTag(0);
         CustomUrlNavView.updateSearchHint(this.navView);
         CustomUrlNavView.setupHotButton(this.navView, hotBtn);
         HotItemClickListener itemClickListener = new HotItemClickListener(this, layout);

         // Each `item_img` is tagged with its child position. `HotItemClickListener` parses that
         // tag to pick the search type and to reset the other icons.
         for(int childIndex = 0; childIndex < layout.getChildCount(); ++childIndex) {
            View itemImage = layout.getChildAt(childIndex).findViewById(R.id.item_img);
            itemImage.setTag(childIndex);
            itemImage.setOnClickListener(itemClickListener);
         }

         this.navView.searchInput.setOnTouchListener(new SearchBoxTouchListener(this, view));
         this.navView.searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
         this.navView.searchInput.addTextChangedListener(new SearchTextWatcher(this));
         // Message 3 goes out about 10 ms after set-up, once every listener above is attached.
         this.navView.handler.sendEmptyMessageDelayed(3, 10L);
      }
   }
   
}
