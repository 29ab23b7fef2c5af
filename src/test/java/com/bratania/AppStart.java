/*
 * Drives one full app start under Robolectric for a manual look rather than an assertion: it
 * points the app at a local server, lets the splash hand over, pumps the main looper while
 * background work lands, then reports the loaded URL and a picture of the window.
 */
package com.bratania;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bratania.settings.AppSettings;
import com.bratania.stubs.StubServer;
import com.bratania.ui.activities.MainActivity;
import com.bratania.ui.activities.SplashActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in Robolectric, its host here: the launcher intent (with -Durl=... as a VIEW
 * intent's data) goes to SplashActivity, whose next activity is started in turn. Prints the URL the
 * page loaded and writes target/screen.png. The server stand-in (stubs/server) serves the app. Run: mvn -q test -Dtest=AppStart [-Durl=example.com]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(0);
		// Written with commit, before the splash is built, so the app already reads this server's
		// address when it starts.
		AppSettings.getInstance().preferences.edit().putString("ServerUrl", server.url()).commit();
		String url = System.getProperty("url", "");
		Intent launch = url.isEmpty() ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				: new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// Runs main-looper tasks due within a second so the splash starts its next activity;
		// without it getNextStartedActivity gives null.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
		// Fifty rounds of a 20 ms sleep and a 20 ms idle: the sleep lets worker threads finish,
		// the idle runs what they posted.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		WebView page = (WebView) ((FrameLayout) main.findViewById(R.id.main_content)).getChildAt(0);
		System.out.println("Loaded: " + shadowOf(page).getLastLoadedUrl());
		View root = main.getWindow().getDecorView();
		// The decor view has a size only after visible() laid it out; a zero size would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: target/screen.png");
		server.stop();
	}
}
