package com.bratania.ui.activities;

import android.app.Activity;

/**
 * The activity the app-centre and wallpaper screens build on; it sets no content of its own.
 */
public class BaseActivity extends Activity {
}
