/*
 * Opens a home entry when an item is tapped: the adapter view's tag gives a page index into the
 * home view's pages, and the tapped position selects the entry that is passed to the main
 * activity.
 */
package com.bratania.ui.components;

import android.view.View;
import android.widget.AdapterView;

import com.bratania.ui.activities.MainActivity;


final class CustomHomeItemClickListener implements AdapterView.OnItemClickListener {
    
    final CustomHomeView homeView;
    
    CustomHomeItemClickListener(CustomHomeView homeView){
        this.homeView = homeView;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // The tag must hold a decimal integer string, or parseInt throws NumberFormatException.
        int index = Integer.parseInt(parent.getTag().toString());
        MainActivity.instance.loadHome(homeView.pages.get(index).get(position));
    }
}
