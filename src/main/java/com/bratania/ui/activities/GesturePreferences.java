/*
 * Lists the gestures of the shared private "gestures" library and handles results from its child
 * screens. Request codes 1 and 2 (add and edit in CreateGestureActivity) reload the list, and
 * request code 0 stores a gesture's URL in the site store and updates its row. The library,
 * adapter, site store and the item being edited sit in static fields with static getters, so other
 * classes can reach them while a screen exists. Any RESULT_OK from a child is passed on as this
 * screen's RESULT_OK, which makes GSActivity reload.
 */
package com.bratania.ui.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratania.R;
import com.bratania.utils.GestureSiteStore;

import java.util.Comparator;

public class GesturePreferences extends ListActivity {
	
	private static final String TAG = GesturePreferences.class.getSimpleName();
	
    private TextView emptyView;
    private LoadGesturesTask loadTask;

    static GestureLibrary gestureLibrary;
    
    static GestureAdapter adapter;
    
    static GestureSiteStore siteStore = null;
    
    /**
     * Set on a row click before the edit screen starts and not cleared here, so it keeps the last
     * edited item.
     */
    private static GestureItem editingItem = null;
    
    /**
     * Used by deleteGesture to keep the rows in order after a removal.
     */
    final Comparator<GestureItem> itemComparator = new GestureItemComparator(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        setContentView(R.layout.gs_set_activity);
                
        emptyView = (TextView) findViewById(android.R.id.empty);        
        gestureLibrary = GestureLibraries.fromPrivateFile(this, "gestures");
        
        // The static adapter is made anew for each instance, so it never holds a destroyed one.
        adapter = new GestureAdapter(this, this);
        
        setListAdapter(adapter);            
        reloadGestures();
    }
    
    public static GestureItem getEditingItem() {
    	return editingItem;
    }
    	
    public static GestureLibrary getGestureLibrary() {
    	return gestureLibrary;
    }
    
    public static GestureAdapter getAdapter() {
    	return adapter;
    }  
    
    public static GestureSiteStore getSiteStore() {
    	return siteStore;
    }
    
    /**
     * Takes a View so it can serve as a click handler; its result, request code 1, reloads the
     * list.
     */
    public void addGesture(View v) {
        Intent intent = new Intent(this, CreateGestureActivity.class);
        startActivityForResult(intent, 1);
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Edit the selected gesture        
        GestureItem item = adapter.getItem(position);
        if (item != null) {
        	editingItem = item;
            Intent intent = new Intent(this, CreateGestureActivity.class);
            // Request code 2 also reloads the list on return, so the edited gesture shows its new
            // state.
            intent.putExtra("EXTRA_ID_GESTURE_ID", item.gesture.getID() );
            startActivityForResult(intent, 2);
        }
        super.onListItemClick(l, v, position, id);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
        	// Gestures or their URLs changed: the screen that opened this one loads them again.
        	setResult(RESULT_OK);
        	switch (requestCode) {
	        	case 0 : {
	        		// Update the URL stored for the gesture
	        		if ( data != null ) {            		
	            		Bundle extras = data.getExtras();
	            		
	            		String name = extras.getString("EXTRA_ID_GESTURE_TITLE");
	            		int id = extras.getInt("EXTRA_ID_GESTURE_ID");
	            		String url = extras.getString("EXTRA_ID_GESTURE_URL");
	            		if (url.trim().equals("http://")) {
	            			url = "";
	            		}
	                	siteStore.put("sites", name, url);
	                	
	                	//Saving the site store
	            		siteStore.save();

	                	GestureItem item = adapter.getItem(id);
	                	item.url = url;
	                	adapter.notifyDataSetChanged();
	        		}
	        		break;
	        	}
	        	case 1 : 
	        	case 2 : {
	                // Reload gestures (modified in CreateGestureActivity)
	                reloadGestures();
	                break;
        		}
        		default:
        			break;
        	}
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    private void deleteGesture(GestureItem item) {
        gestureLibrary.removeGesture(item.name, item.gesture);
        gestureLibrary.save();

        GestureAdapter adapter = GesturePreferences.adapter;
        // With notifications off, the remove and the sort cause one redraw at notifyDataSetChanged
        // instead of one each.
        adapter.setNotifyOnChange(false);
        adapter.remove(item);
        adapter.sort(itemComparator);
        if (GesturePreferences.adapter.getCount() == 0) {
            emptyView.setText(R.string.gestures_empty);
        }

        adapter.notifyDataSetChanged();

        Toast.makeText(this, R.string.gestures_delete_success, Toast.LENGTH_SHORT).show();
    }
    
    private void reloadGestures() {
        // An unfinished load is cancelled, with interruption, before a new task is started and
        // kept in loadTask.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        loadTask = (LoadGesturesTask) new LoadGesturesTask(this).execute();
    }

}
