/*
 * Shows the about screen, with a landscape or a portrait layout chosen from the current
 * orientation. The layout is built on creation and again on each configuration change. Because
 * setContentView replaces every view, each rebuild runs bindViews again to reattach all click
 * listeners and to refill the version label. The version name comes from the package manager, with
 * a fixed message used if the package lookup fails.
 */
package com.bratania.ui.activities;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bratania.R;
import com.bratania.utils.ImmersiveUtils;

public class AboutActivity extends Activity {

	private static final String TAG = AboutActivity.class.getSimpleName();

	int clickCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
        // The window feature has to be requested before any content view is set, and
        // updateLayoutForOrientation below is the first call that sets one.
        if(ImmersiveUtils.isSupported()){
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
            ImmersiveUtils.setupDecorView(getWindow().getDecorView());
        }

	    updateLayoutForOrientation();
	}

	/**
	 * Must run after every setContentView, because the freshly inflated views have no listeners or
	 * text yet. The logo listener is handed both the version view and the version string.
	 */
	private void bindViews() {
		String version = getVersionName();
		
		TextView versionView = (TextView) findViewById(R.id.textVer);
		TextView changelogLink = (TextView) findViewById(R.id.changelog_link);
		View feedbackView = findViewById(R.id.usercenter_feedback);
		changelogLink.setOnClickListener(new ChangelogLinkListener(this));
		feedbackView.setOnClickListener(new FeedbackClickListener(this));
		
		versionView.setText(version.toString());
		findViewById(R.id.splash_logo).setOnClickListener(new LogoClickListener(this, versionView, version));

        findViewById(R.id.about_update).setOnClickListener(new UpdateClickListener(this));
		findViewById(R.id.about_introduction).setOnClickListener(new IntroductionClickListener(this));

		findViewById(R.id.contact_web).setOnClickListener(new WebClickListener(this));
		findViewById(R.id.contact_weibo).setOnClickListener(new WeiboClickListener(this));
		findViewById(R.id.contact_email).setOnClickListener(new EmailClickListener(this));
		
		findViewById(R.id.exit_button).setOnClickListener(new ExitClickListener(this));
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Re-inflates the layout that matches the new orientation instead of keeping the old
		// views.
		updateLayoutForOrientation();
		
		super.onConfigurationChanged(newConfig);
	}

	private void updateLayoutForOrientation() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		    // Landscape用にセットアップ. 
			setContentView(R.layout.about_land_activity);
			bindViews();
		} else {
		    // Portrait用にセットアップ.
			setContentView(R.layout.about_activity);
			bindViews();
		}
	}
	
	/**
	 * Reads versionName for this app's own package. On NameNotFoundException it logs a warning and
	 * returns a readable message instead, so the caller still has text to display.
	 */
	private String getVersionName() {
		String version;
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(AboutActivity.class.toString(),
					"Unable to get application version: " + e.getMessage());
			version = "Unable to get application version.";
		}
		return version;
	}

}
