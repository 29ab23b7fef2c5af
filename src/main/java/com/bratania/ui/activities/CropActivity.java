/*
 * Shows the current screenshot in a crop view and offers crop-selection, crop-page, crop-all and
 * cancel actions. Each action is handled by its own listener class, which receives this activity
 * and can end it through close. An ISHOME extra in the launching intent hides the page option.
 */
package com.bratania.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.bratania.R;
import com.bratania.ui.components.CustomCropView;
import com.bratania.utils.ImmersiveUtils;

/**
 * Crop activity class. 
 */
public class CropActivity extends Activity {
    static final String TAG=CropActivity.class.getSimpleName();

    CustomCropView cropView=null;
    private boolean fromHome=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);                

        if (ImmersiveUtils.isSupported()) {
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        	ImmersiveUtils.setupDecorView(getWindow().getDecorView());
        }
        setContentView(R.layout.crop_activity); 
        
        Intent intent=getIntent();
        if (intent!=null) {    		
        	// Without the extra, fromHome defaults to false and page cropping stays available.
        	fromHome=intent.getBooleanExtra("ISHOME", false);
        }
        
        cropView = (CustomCropView) findViewById(R.id.cropview);
        // The bitmap is read from MainActivity's static instance, so that activity must exist and
        // hold a screenshot before this one starts.
        cropView.setBitmap(MainActivity.instance.getScreenshot());
        final View cropSelect = findViewById(R.id.cropselect);

        cropSelect.setOnClickListener(new CropSelectListener(this));

        View cropPage = findViewById(R.id.cropselectpage);

        if (fromHome) { 
        	// Page cropping is hidden when opened from the home page
            cropPage.setVisibility(View.GONE);
        } 
        else {
            cropPage.setOnClickListener(new CropSelectPageListener(this));

        }

        final View cropAll = findViewById(R.id.cropall);
        cropAll.setOnClickListener(new CropAllListener(this));

        final View cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new CancelCropListener(this));
    }  
    
    /**
     * Finish the activity.
     */
    public final void close() {
        finish();
    }   
}
