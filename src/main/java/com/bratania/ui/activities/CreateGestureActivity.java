/*
 * Lets the user draw a gesture, name it and optionally link a URL, then stores the gesture in the
 * gesture library and the name-to-URL pair in a site store. onCreate wires the overlay, text
 * fields and listeners, and when the launching intent carries extras it switches to edit mode: it
 * shows the delete button and loads the gesture, name and URL from the editing item held by
 * GesturePreferences. addGesture and deleteGesture both rely on updateGesture, which finds the
 * adapter entry whose gesture ID equals gestureId, removes it from the library and can add the
 * edited version back. The drawn gesture survives recreation through the saved-instance bundle.
 */
package com.bratania.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bratania.R;
import com.bratania.utils.GestureSiteStore;
import com.bratania.utils.ImmersiveUtils;

/**
 * Activity used to create or edit a gesture.
 */
public class CreateGestureActivity extends Activity {
    /**
     * Identifier. 
     */
    private long gestureId=-1; // default for add gesture
    
    /**
     * Name of the edited gesture. 
     */
    private String gestureName=null; 
    
    /**
     * Url associated with the gesture
     */
    private String gestureUrl=null;     
    
    /**
    * A gesture
    */
    Gesture gesture;
    
    /**
    * Gesture's url
    */
    EditText urlEditText;
    
    /**
    * Gesture's name
    */
    private EditText nameEditText;
    
    /**
    * Done button
    */
    View doneButton;

    /**
    * Watches the name and url fields
    */
    TextWatcher textWatcher = new GestureTextWatcher(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // feature requests once content has been added.
        if (ImmersiveUtils.isSupported()) {
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        	ImmersiveUtils.setupDecorView(getWindow().getDecorView());
        }

        setContentView(R.layout.create_gesture);

        doneButton = findViewById(R.id.done);

        nameEditText = (EditText) findViewById(R.id.gesture_name);
        urlEditText = (EditText) findViewById(R.id.gesture_url);
        final GestureOverlayView overlay = (GestureOverlayView) 
        		   findViewById(R.id.gestures_overlay);
        overlay.addOnGestureListener(new GestureListener(this));

		Intent intent = getIntent();
        if (intent != null) {			
        	Bundle extras = intent.getExtras();
        	if (extras != null) {
        		View deleteBt=findViewById(R.id.gs_deleteButton);
        		deleteBt.setVisibility(View.VISIBLE);
        		
        		// If the extra is missing, gestureId stays -1, which means add mode. The delete
        		// and edit paths below act only on IDs greater than zero.
        		gestureId=extras.getLong("EXTRA_ID_GESTURE_ID", -1);    		    		
        		// The gesture, name and URL come from shared static state in GesturePreferences,
        		// not from the intent. The caller must therefore set the editing item before it
        		// launches this activity.
        		GestureItem item=GesturePreferences.getEditingItem();    		
        		if (item!=null) {
        			gesture=item.gesture;
        			gestureName = item.name;
        			gestureUrl = item.url;
        			
        			nameEditText.setText(gestureName);
        			urlEditText.setText(gestureUrl);
        			// The gesture is posted to the overlay rather than applied directly, so it is
        			// drawn on the UI thread after onCreate has finished building the layout.
        			overlay.post(new LoadGestureRunnable(this, overlay));
        		}
                    	
        	} 
        }    		
            
        // The watchers are attached only after setText has filled the fields in edit mode, so that
        // initial text does not notify them.
        nameEditText.addTextChangedListener(textWatcher);    
        urlEditText.addTextChangedListener(textWatcher);                
        urlEditText.setOnFocusChangeListener(new FocusChangeListener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is saved until a gesture has been drawn, and the restore path treats a missing
        // entry as null.
        if (gesture != null) {
            outState.putParcelable("gesture", gesture);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Done is enabled only when a drawn gesture was actually restored. Otherwise the button
        // keeps the state the layout and the text watcher give it.
        gesture = savedInstanceState.getParcelable("gesture");
        if (gesture != null) {
            final GestureOverlayView overlay = (GestureOverlayView)
                    findViewById(R.id.gestures_overlay);
            overlay.post(new RestoreGestureRunnable(this, overlay));

            doneButton.setEnabled(true);
        }
    }
    
	/**
     * Delete the gesture, and destroy this activity
     * @param v
     */
    public void deleteGesture(View v) {
    	// In add mode (gestureId -1) this does nothing and the activity stays open.
    	if (gestureId>0) {			    	
			 GestureLibrary store = GesturePreferences.getGestureLibrary();
			 // With a null item and addItem false, updateGesture only removes the matching gesture
			 // and saves the library.
			 updateGesture(null,store,false);

			 GestureSiteStore sites=GesturePreferences.getSiteStore();
			 // The site entry is removed under the name loaded in onCreate, not under whatever is
			 // currently typed in the name field.
			 if ((sites!=null) && (gestureName!=null)) {
				sites.remove("sites", gestureName);
				sites.save();			
			 }
			 
			 setResult(RESULT_OK);
			 Toast.makeText(this, R.string.gestures_delete_success, Toast.LENGTH_SHORT).show();
			 finish();
		} 
    }
    
    /**
     * Creates a gesture. Edits it. 
     * @param v, button view 
     */
    public void addGesture(View v) {
        if (gesture != null) {
            final TextView textView = (TextView) findViewById(R.id.gesture_name);
            final CharSequence name = textView.getText();
            
            // An empty name marks the field with an error and returns without finishing, so the
            // user can correct it.
            if (name.length() == 0) {
                textView.setError(getString(R.string.gs_error_missing_name));
                return;
            }
            
            String urlString = (urlEditText.getText()==null ? null : urlEditText.getText().toString());            
            if (urlString.equals("http://")) {
            	urlString=null;
            }
                        
            GestureLibrary store = GesturePreferences.getGestureLibrary();
            
            // An existing gesture is replaced in place through updateGesture. A new gesture is
            // added under the typed name and the library is saved at once.
            if (gestureId>0) {            	
            	// Editing gesture            	
            	GestureItem item= new GestureItem();            
            	item.gesture=gesture;
            	item.name=name.toString();
            	
            	if (urlString!=null) {
            		item.url=urlString.toString();
            	}
            	
            	boolean addToStore=true;
            	updateGesture(item,store,addToStore);   	                      	            	
            }
            else {            	
            	store.addGesture(name.toString(), gesture);                
            	store.save();
            }                                    

            GestureSiteStore sites=GesturePreferences.getSiteStore();
            if (sites!=null) {
            	// After a rename the old site key is dropped and the new one written. For example,
            	// renaming "home" to "mail" removes "home" and puts "mail" with the URL. In add
            	// mode gestureName is null, so only the put happens.
            	if (!name.toString().equals(gestureName)) {
            		if (gestureName!=null)
            			sites.remove("sites", gestureName);
            		
            		sites.put("sites", name.toString(), urlString);
            	}             	
            	else {
            		sites.put("sites", gestureName, urlString);
            	}
            	sites.save();
        	}
            
            setResult(RESULT_OK);
            Toast.makeText(this, R.string.gs_save_success, Toast.LENGTH_LONG).show();
        } else {
            // Pressing Done with no gesture drawn gives a cancelled result, and the activity still
            // finishes below.
            setResult(RESULT_CANCELED);
        }

        finish();
    }    
    
    /**
     * Update the gesture library by removing and adding a new gesture.
     * @param item contains gesture information (name, url, gesture)
     * @param store the current library
     * @param addItem add an item
     */
    private void updateGesture(GestureItem item, GestureLibrary store,
    						   boolean addItem) {    	
    	// Asking to add with no item is a no-op, so nothing is removed either.
    	if ((addItem==true) && (item == null)) {
    		return;
    	}
    	

    	// The final name is read from the name field and overwrites item.name below, so the stored
    	// name always matches the text field.
    	String nm = nameEditText.getText().toString();

    	// An empty name field makes an add a no-op; a removal still runs.
    	if (addItem && TextUtils.isEmpty(nm)) {
    		return;
    	}
    	
    	GestureAdapter adapter = GesturePreferences.getAdapter();
    	
    	int count=adapter.getCount();
    	for (int i=0; i<count; i++) {
    		GestureItem gs = adapter.getItem(i);    		
    		// Entries are matched by gesture ID, and only the first match is changed. If nothing
    		// matches, the library is neither changed nor saved, but the adapter is still
    		// notified.
    		if (gs.gesture.getID()==gestureId) {
    			store.removeGesture(gs.name, gs.gesture);
    			
    			if ((item!=null) && (addItem==true)) {            			  
    				item.name=nm;
    				store.addGesture(item.name, item.gesture);    				
	            }
    			
    			store.save();
    			break;
    		}    		
    	}
    	
    	// Notifying the shared adapter lets the gesture list show the removal or replacement.
    	adapter.notifyDataSetChanged();        
    }    
    
    /**
     * Leaves the library and the site store untouched and reports a cancelled result.
     */
    public void cancelGesture(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
