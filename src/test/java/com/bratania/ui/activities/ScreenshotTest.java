/*
 * Robolectric tests, run with native graphics so bitmaps hold real pixels, for the screenshot
 * feature. MainActivity starts CropActivity flagged ISHOME, the crop choice replaces main's
 * screenshot, and CropActivity then starts GraffitiActivity for drawing, saving and sharing. Views
 * are drawn into fresh bitmaps by hand to read pixels, and touch input is sent as single
 * MotionEvents at chosen points. openGraffiti must follow openCrop, because the graffiti intent is
 * read from the crop activity's started activities.
 */
package com.bratania.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.bratania.R;
import com.bratania.ui.components.CustomCropView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		main = StartTest.startMain(new Intent(Intent.ACTION_MAIN));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private static void touch(android.view.View view, int action, float x, float y) {
		// Down time, event time and meta state are all zero; only action and position vary.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private CropActivity openCrop() {
		main.openFeature(R.string.feature_screenshot);
		Intent crop = shadowOf(main).getNextStartedActivity();
		assertTrue(crop.getBooleanExtra("ISHOME", false));
		// visible() attaches the window so the views get a real size, which the bitmaps sized from
		// getWidth and getHeight depend on.
		CropActivity activity = Robolectric.buildActivity(CropActivity.class, crop).setup().visible().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return activity;
	}

	private GraffitiActivity openGraffiti(CropActivity crop) {
		Intent next = shadowOf(crop).getNextStartedActivity();
		assertEquals(GraffitiActivity.class.getName(), next.getComponent().getClassName());
		// Starting the graffiti screen must also finish the crop screen.
		assertTrue(crop.isFinishing());
		GraffitiActivity graffiti = Robolectric.buildActivity(GraffitiActivity.class, next).setup().visible().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return graffiti;
	}

	@Test
	public void cropSelectionGivesTheSelectedPart() {
		new CustomCropView(main).draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		Bitmap shot = main.getScreenshot();
		CropActivity crop = openCrop();
		CustomCropView view = (CustomCropView) crop.findViewById(R.id.cropview);
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		RectF area = new RectF(view.getChooseArea());
		// Dragging the area's bottom-right corner 100 left and 50 up must shrink the selection by
		// exactly those amounts, within half a pixel.
		touch(view, MotionEvent.ACTION_DOWN, area.right, area.bottom);
		touch(view, MotionEvent.ACTION_MOVE, area.right - 100, area.bottom - 50);
		touch(view, MotionEvent.ACTION_UP, area.right - 100, area.bottom - 50);
		RectF chosen = view.getChooseArea();
		assertEquals(area.width() - 100, chosen.width(), 0.5f);
		assertEquals(area.height() - 50, chosen.height(), 0.5f);
		// The full screenshot's width is taken before cropping so the part can be compared with
		// it.
		int fullWidth = main.getScreenshot().getWidth();

		crop.findViewById(R.id.cropselect).performClick();
		Bitmap part = main.getScreenshot();
		assertTrue(part.getWidth() < fullWidth);
		// The part must keep the selection's aspect ratio within 0.02, although the selection is
		// in view pixels and the part in bitmap pixels.
		assertEquals(chosen.width() / chosen.height(), (float) part.getWidth() / part.getHeight(), 0.02f);
		// A second crop on the same view takes its part of the first one, at the same scale.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		Bitmap again = view.getSubsetBitmap();
		// Expected width is the new selection width times the first crop's scale: a 200 pixel
		// selection at a scale of 2 gives 400, within 2 pixels.
		assertEquals(view.getChooseArea().width() * part.getWidth() / chosen.width(), again.getWidth(), 2f);
		openGraffiti(crop);
	}

	@Test
	public void strokeIsDrawnAndUndone() {
		GraffitiActivity graffiti = openGraffiti(openCropAll());
		GraffitiView canvas = (GraffitiView) graffiti.findViewById(R.id.graffitiView);
		touch(canvas, MotionEvent.ACTION_DOWN, 40, 40);
		touch(canvas, MotionEvent.ACTION_MOVE, 80, 40);
		touch(canvas, MotionEvent.ACTION_MOVE, 120, 40);
		touch(canvas, MotionEvent.ACTION_UP, 120, 40);
		// A stroke along y=40 from x=40 to x=120 must paint x=80 in exactly #fe0000, read back by
		// drawing the view into a bitmap.
		assertEquals(Color.parseColor("#fe0000"), pixel(canvas, 80, 40));
		graffiti.findViewById(R.id.button_undo).performClick();
		ShadowLooper.idleMainLooper();
		// After undo, nothing must be drawn at that point, so its pixel is fully transparent.
		assertEquals(0, Color.alpha(pixel(canvas, 80, 40)));
	}

	private CropActivity openCropAll() {
		CropActivity crop = openCrop();
		// cropall selects the whole screenshot, so saved pictures below keep its full width.
		crop.findViewById(R.id.cropall).performClick();
		return crop;
	}

	private static int pixel(GraffitiView view, int x, int y) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	@Test
	public void backAsksAndSaveWritesAPicture() throws Exception {
		GraffitiActivity graffiti = openGraffiti(openCropAll());
		// Back, sent through onKeyUp, must raise a dialog; its positive button saves the picture
		// and finishes the screen.
		graffiti.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(graffiti.isFinishing());
		// Exactly one file is expected in externalScreenshotDir, so the directory must hold no
		// earlier picture when the test starts.
		File[] saved = new File(GraffitiActivity.externalScreenshotDir).listFiles();
		assertEquals(1, saved.length);
		Bitmap picture = decode(saved[0]);
		assertEquals(main.getScreenshot().getWidth(), picture.getWidth());
	}

	private static Bitmap decode(File file) throws Exception {
		byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	@Test
	public void shareSendsTheSavedPicture() throws Exception {
		GraffitiActivity graffiti = openGraffiti(openCropAll());
		graffiti.findViewById(R.id.sharebutton).performClick();
		Intent chooser = shadowOf(graffiti).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream Uri's path must decode to a picture, and sharing must also finish the
		// screen.
		assertNotNull(decode(new File(picture.getPath())));
		assertTrue(graffiti.isFinishing());
	}
}
