package com.bratania.ui.components;

import android.view.View;
import android.widget.AdapterView;

import com.bratania.ui.activities.MainActivity;

import java.util.List;

/**
 * Loads the home entry at the tapped position. The parent's tag selects a page in homeView.pages,
 * and that page is a list of strings passed to loadHome.
 */
final class CustomHomeItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    
    final CustomHomeView homeView;
    
    private CustomHomeItemClickListener(CustomHomeView dialNavView){
        homeView = dialNavView;
    }
    
    /**
     * The byte argument is ignored.
     */
    CustomHomeItemClickListener(CustomHomeView dialNavView, byte unused){
        this(dialNavView);
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // The parent's tag must render as an integer index.
        int index = Integer.valueOf(parent.getTag().toString());
        List tmp = (List) homeView.pages.get(index);
        MainActivity.instance.loadHome((String) tmp.get(position));
    }
}
