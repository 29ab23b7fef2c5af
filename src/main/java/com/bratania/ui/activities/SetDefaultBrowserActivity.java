/*
 * Lets the user check and change which app opens web links. readState gets the default browser
 * package from ApplicationUtils and maps it to one of three states. setState redraws the status
 * image, the go button and three message views for that state. The go button listener and the two
 * helpers open system screens with request codes 0 and 1. When either screen returns,
 * onActivityResult recomputes the state, so the screen reflects whatever the user changed there.
 */
package com.bratania.ui.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratania.R;
import com.bratania.utils.ApplicationUtils;
import com.bratania.utils.ImmersiveUtils;

public class SetDefaultBrowserActivity extends Activity {
	private static final String TAG = SetDefaultBrowserActivity.class.getSimpleName();

	/**
	 * The package found by the last readState call; null when there is no default.
	 */
	String defaultBrowserPackage = null;
	/**
	 * Mirrors the last value passed to setState, including values outside 0 to 2.
	 */
	int state = 0;

	private View addLayout = null;

	private View goButton = null;

	private TextView contentText = null;

	private TextView defaultText = null;

	private ImageView statusImage = null;

	// opens the system app details page of the given package
	void openAppDetails(String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			Intent intent = new Intent();
			// From API 9 on, the standard details action with a package: URI is used. Older
			// releases target the settings class directly: API 8 passes the package as "pkg", and
			// earlier versions use the longer extra name.
			if (Build.VERSION.SDK_INT >= 9) {
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", packageName, null));
			} else {
				String extraName = Build.VERSION.SDK_INT == 8 ? "pkg" : "com.android.settings.ApplicationPkgName";
				intent.setAction(Intent.ACTION_VIEW);
				intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
				intent.putExtra(extraName, packageName);
			}
			// Request code 0 makes onActivityResult read the state again when the user returns.
			startActivityForResult(intent, 0);
		}
	}

	// shows the system chooser for opening a web link
	void chooseDefaultBrowser() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.site.example/en/"));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		// Naming the system resolver as the component sends the intent to the chooser rather than
		// letting the current default handler take it. Request code 1 triggers a state refresh on
		// return.
		intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
		startActivityForResult(intent, 1);
	}

	void resetState() {
		// Sets state 0 without checking the actual default browser.
		setState(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        if (ImmersiveUtils.isSupported()) {
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        	ImmersiveUtils.setupDecorView(getWindow().getDecorView());
        }
        
		setContentView(R.layout.default_browser_activity);

		View exitButton = findViewById(R.id.exit_button);

		this.addLayout = findViewById(R.id.def_browser_add_layout);
		this.contentText = (TextView) this.findViewById(R.id.def_browser_content_text);

		this.statusImage = (ImageView) findViewById(R.id.def_browser_content_img);

		this.defaultText = (TextView) findViewById(R.id.def_browser_def_text);

		this.goButton = findViewById(R.id.def_browser_go);
		setState(readState());

		this.goButton.setOnClickListener(new DefaultBrowserGoListener(this));
		exitButton.setOnClickListener(new DefaultBrowserBackListener(this));
	}

	// reads the default browser again and gives its state for setState
	private int readState() {
		this.defaultBrowserPackage = ApplicationUtils.getDefaultBrowserPackage(this);
		int state;
		// A null package and the package "android" both count as no default. For example, null
		// leads to state 1, which shows the add layout.
		if (this.defaultBrowserPackage == null || "android".equals(this.defaultBrowserPackage)) {
			state = 1;
		} else if (this.getPackageName().equals(this.defaultBrowserPackage)) {
			state = 2;
		} else {
			state = 0;
		}
		return state;
	}

	// 0: another browser is default, 1: no default browser, 2: this app is default
	final void setState(int status) {
			
		TextView goButtonText = ((TextView) this.goButton.findViewById(R.id.def_browser_go_text));
        // 14 dp in pixels, used for the top and bottom padding of the go button.
        int defaultPadding = ApplicationUtils.dpToPx(14.0f);

		this.state = status;
		switch (status) {
		case 0:
			this.statusImage.setImageResource(R.drawable.def_browser_remove);
			this.goButton.setBackgroundResource(R.drawable.buttons_orange);
			goButtonText.setText(R.string.def_browser_now_set);
			goButtonText.setTextColor(0xFFFFFFFF);
			break;
		case 2:
			this.statusImage.setImageResource(R.drawable.splash_logo);
			this.goButton.setBackgroundResource(R.drawable.buttons_login_white);
			goButtonText.setText(R.string.def_browser_clear_me);
			goButtonText.setTextColor(0xFF666666);
			break;
		case 1:
			this.statusImage.setImageResource(R.drawable.def_browser_add);
			this.goButton.setBackgroundResource(R.drawable.buttons_login_white);
			goButtonText.setText(R.string.def_browser_now_set);
			goButtonText.setTextColor(0xFF666666);
			break;
		// Any other value leaves the image and button as they were, and the three views below are
		// all hidden.
		default:
			break;
		}
		// The padding is applied after setBackgroundResource, because changing the background can
		// replace the view's padding with the drawable's own.
		this.goButton.setPadding(0, defaultPadding, 0, defaultPadding);
		// Exactly one of the three message views is visible for states 0, 1 and 2.
		this.contentText.setVisibility((status == 0) ? View.VISIBLE : View.GONE);
		this.addLayout.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
		this.defaultText.setVisibility((status == 2) ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; the state is derived again from the current default browser,
		// by the rule onCreate uses.
		if (requestCode == 0 || requestCode == 1) {
			setState(readState());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
