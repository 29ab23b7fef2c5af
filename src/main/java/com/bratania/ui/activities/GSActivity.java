/*
 * Recognizes a gesture drawn on the overlay against the library in the private file "gestures" and
 * looks up the best match's name in the "sites" section of a GestureSiteStore. When the stored URL
 * starts with "http", it returns that URL as a RESULT_OK result and finishes. The settings button
 * opens GesturePreferences; on a RESULT_OK return, the site store (if it exists yet) and the
 * gesture library are loaded again so edits take effect. The site store is only created once a
 * gesture first scores above the threshold.
 */
package com.bratania.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.bratania.R;
import com.bratania.utils.GestureSiteStore;
import com.bratania.utils.ImmersiveUtils;

import java.io.IOException;
import java.util.ArrayList;

public class GSActivity extends Activity implements GestureOverlayView.OnGesturePerformedListener {
	
	private static final String TAG = GSActivity.class.getSimpleName();
	
	/**
	 * Request code used to tell results of GesturePreferences apart in onActivityResult.
	 */
	private static int GESTURE_SETTINGS_REQUEST = 0;
	
	/**
	 * Stays null until a gesture scores above the threshold in onGesturePerformed, so
	 * onActivityResult only reloads it once it exists.
	 */
	private GestureSiteStore siteStore = null;
	
	GestureLibrary gestureLibrary;
	
	@Override
	public void	onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The title feature must be requested before setContentView below.
		if (ImmersiveUtils.isSupported()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			ImmersiveUtils.setupDecorView(getWindow().getDecorView());
		}
		
		setContentView(R.layout.gs_activity);
		
		GestureOverlayView gestureOverlayView = (GestureOverlayView) findViewById(R.id.gestures);
		
		// Using one color for both states keeps the stroke the same color whether or not the
		// overlay yet counts it as a gesture.
		int color = getResources().getColor(R.color.h_blue_light);
		gestureOverlayView.setGestureColor(color);
		gestureOverlayView.setUncertainGestureColor(color);
		gestureOverlayView.addOnGesturePerformedListener(this);
		
		// This is the same private file name that GesturePreferences uses, so both screens share
		// one library. When none is saved yet the screen stays, so that gestures can be added
		// from the settings button.
		gestureLibrary = GestureLibraries.fromPrivateFile(this, "gestures");
		gestureLibrary.load();
	}
	
	public void	onGsSetClick(View v) {
		Intent intent = new Intent(this, GesturePreferences.class);
		startActivityForResult(intent, GESTURE_SETTINGS_REQUEST);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK && requestCode == GESTURE_SETTINGS_REQUEST) {
			if (siteStore != null && siteStore.storeFile != null) {
				try {
					siteStore.load(siteStore.storeFile);
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Reloaded so gestures added or changed in the settings screen are recognized without
			// restarting this screen.
			gestureLibrary.load();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// Predictions come back sorted by score, highest first, so index 0 is the best match.
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);

        // We want at least one prediction
        if (predictions.size() > 0) {
            Prediction prediction = predictions.get(0);
            // We want at least some confidence in the result
            if (prediction.score > 1.0) {
	            try {
	            	// If the store cannot be read, the gesture is dropped here and creation is
	            	// tried again on the next gesture.
	            	if (siteStore == null) {
	            		siteStore = new GestureSiteStore(this);
	            	}
	            } catch (IOException e) {
	                e.printStackTrace();
	                return;
	            }
        		String url = siteStore.getValue("sites", prediction.name);
            	if (url != null) {
            		//Use Intent to change tab url
            		if (url.startsWith("http")) {
                		Intent intent = new Intent();
                		intent.putExtra("EXTRA_ID_NEW_TAB", false);
                		intent.putExtra("EXTRA_ID_URL", url);
                		
                		if (this.getParent() != null) {
	                		this.getParent().setResult(RESULT_OK, intent);
                		} else {
                			setResult(RESULT_OK, intent);
                		}
                		finish();
                	}
            	} else {
            		Toast.makeText(this,getString(R.string.gs_nogood), Toast.LENGTH_SHORT).show();
            	}
            }            
        }
	}
}
