/*
 * Reads a QR code from a single camera photo. onCreate launches the camera at once, and when the
 * picture comes back decode converts it to luminance and runs it through a QR reader. The decoded
 * text goes back as the SCAN_RESULT extra with RESULT_OK; otherwise a toast is shown and the
 * result is cancelled. The screen finishes in both cases.
 */
package com.bratania.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.bratania.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Scans a code: the camera takes a picture, the QR code in it is read, and its text goes back as
 * "SCAN_RESULT".
 */
public class CaptureActivity extends Activity {

	/**
	 * The request code the camera result is matched against.
	 */
	private static final int REQUEST_PICTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No layout is set; the screen exists only to wait for the camera.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PICTURE) {
			// Without an output URI, the camera returns a small bitmap in the "data" extra. A
			// cancelled capture or missing extras gives null here, which leads to the no-code
			// path.
			String text = resultCode == RESULT_OK && data != null && data.getExtras() != null
					? decode((Bitmap) data.getExtras().get("data")) : null;
			if (text != null) {
				setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
			} else {
				Toast.makeText(this, R.string.scan_none, Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
			}
			// Finishes whether or not a code was found.
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** The text of the QR code in the picture; null when there is none. */
	static String decode(Bitmap picture) {
		if (picture == null) {
			return null;
		}
		// Holds one ARGB int per pixel; for example, a 160x120 picture gives 19200 entries.
		int[] pixels = new int[picture.getWidth() * picture.getHeight()];
		picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
		LuminanceSource source = new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels);
		// Any exception from the reader, such as no code being found or a code that cannot be
		// read, is turned into null.
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (Exception e) {
			return null;
		}
	}
}
