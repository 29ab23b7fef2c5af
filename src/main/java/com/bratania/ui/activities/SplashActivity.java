/*
 * Shows the splash layout, then hands control to SplashNavigateTask after a delay: 500 ms when the
 * activity has a launch intent and 800 ms when getIntent returns null. Errors in window or layout
 * setup are caught and printed, so the navigation is still scheduled. The version text is filled
 * in by SplashVersionTask, posted on that view 30 ms later.
 */
package com.bratania.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

import com.bratania.R;
import com.bratania.utils.ImmersiveUtils;

public class SplashActivity extends Activity {

	private final int longDelay = 800;
	private final int shortDelay = 500;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			if (ImmersiveUtils.isSupported()) {
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				ImmersiveUtils.setupDecorView(getWindow().getDecorView());
			}
			setContentView(R.layout.splash);
			TextView text = (TextView) findViewById(R.id.textVer);
			if (text != null) {
				text.postDelayed(new SplashVersionTask(this, text), 30);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = getIntent();
		new Handler().postDelayed(new SplashNavigateTask(this, intent), intent == null ? longDelay : shortDelay);
	}

}
