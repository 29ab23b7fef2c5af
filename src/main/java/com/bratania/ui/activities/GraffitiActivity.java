/*
 * Shows the screenshot from MainActivity.instance behind a GraffitiView sized to it, and lets the
 * user pick a pen color and stroke width, undo, and then save or share the canvas as an image.
 * Color and width live in static fields of GraffitiView, so clicks here set them for drawing and
 * onDestroy puts back the defaults. The pen and undo buttons post message codes to an UndoHandler.
 * Save and share both render canvasLayout through its drawing cache and
 * ApplicationUtils.saveScreenshot. Back first hides the tools panel, then asks whether to save.
 */
package com.bratania.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bratania.R;
import com.bratania.ui.components.ActionCallback;
import com.bratania.ui.components.AlertDialogBuilder;
import com.bratania.ui.components.CustomHorizontalScrollView;
import com.bratania.utils.ApplicationUtils;
import com.bratania.utils.ImmersiveUtils;
import com.bratania.utils.ItemViewHolder;
import com.bratania.utils.SizeEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GraffitiActivity extends Activity implements View.OnClickListener, ActionCallback {

	private static final String TAG = GraffitiActivity.class.getSimpleName();
	
	ImageView backgroundView;
	GraffitiView graffitiView;
	
	/**
	 * Static, so both paths are built together on the first onCreate and kept for the rest of the
	 * process; only screenshotDir is checked.
	 */
	public static String screenshotDir = null;
	public static String externalScreenshotDir = null;
	
	private ScrollView colorScrollView, penScrollView;
	private CustomHorizontalScrollView colorHorizontalScroll, sizeHorizontalScroll;
	/**
	 * Both serve only as scratch while initPenAndSizeButtons builds the lists, so afterwards they
	 * hold the last entries built, not the current choice.
	 */
	private ItemViewHolder theCurrentPen;
	private SizeEntry theCurrentSize;
	/**
	 * Index into sizeEntries of the highlighted size; it starts at 4 to match the width
	 * GraffitiView is reset to.
	 */
	int selectedSizeIndex;
	LinearLayout toolsContainer;
	FrameLayout canvasLayout = null;
	
	/**
	 * Twelve color entries and six size entries, matched against the clicked view's id in onClick;
	 * a color entry's text is six hex digits without the leading "#".
	 */
	List<ItemViewHolder> theEntries = new ArrayList<ItemViewHolder>();
	List<SizeEntry> sizeEntries = new ArrayList<SizeEntry>();
	int drawCounter = 0;
	
	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		// Requested before setContentView, as the window requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (ImmersiveUtils.isSupported()) {			
			ImmersiveUtils.setupDecorView(getWindow().getDecorView());
		}
		setContentView(R.layout.graffiti_layout);
		
		//init screenshotDir
		if (screenshotDir == null) {
			screenshotDir = this.getFilesDir().getAbsolutePath() + File.separator + "screenshots";
			externalScreenshotDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "bratania" + File.separator + "screenshots";
		}
		
		canvasLayout = (FrameLayout) findViewById(R.id.graffiti_layout);
		backgroundView = (ImageView) findViewById(R.id.imageview_background);
		graffitiView = (GraffitiView) findViewById(R.id.graffitiView);
		
		colorScrollView = (ScrollView) findViewById(R.id.scrollviewcolor);
		penScrollView = (ScrollView) findViewById(R.id.scrollviewpen);
		
		colorHorizontalScroll = (CustomHorizontalScrollView) findViewById(R.id.HorizontalScrollView01);
		colorHorizontalScroll.setOnScrollListener(this);
		sizeHorizontalScroll = (CustomHorizontalScrollView) findViewById(R.id.HorizontalScrollView02);
		sizeHorizontalScroll.setOnScrollListener(this);
		
		toolsContainer = (LinearLayout) findViewById(R.id.ScrollView01);	
		
		initPenAndSizeButtons();
		
		// grayColor is an instance field initializer, so it already holds its value here although
		// it is declared further down.
		backgroundView.setBackgroundColor(grayColor);
		// With no screenshot, the canvas keeps its layout size and the graffiti view is not
		// resized.
		Bitmap bitmap = MainActivity.instance.getScreenshot();
		if (bitmap != null ) {
			backgroundView.setImageBitmap(bitmap);
			
			//Set graffiti size as the screenshot bitmap size
			graffitiView.setSize(bitmap.getWidth(), bitmap.getHeight());
			
			// The canvas is fixed to the bitmap's pixel size and centered, e.g. a 720x1280
			// screenshot gives a 720x1280 canvas; these params assume canvasLayout's parent is a
			// RelativeLayout.
			RelativeLayout.LayoutParams relParms = new RelativeLayout.LayoutParams(
					bitmap.getWidth(), bitmap.getHeight());
			relParms.addRule( RelativeLayout.CENTER_IN_PARENT , RelativeLayout.TRUE );
			canvasLayout.setLayoutParams(relParms);
		}
	}
	
	/**
	 * Both ActionCallback methods are left empty, so this activity takes no action on these
	 * callbacks.
	 */
	@Override
	public final void onConfirm() {
	}

	@Override
	public final void onCancel() {
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (requestCode) {
			case 10: {
				// Request 10 is an image pick. A non-null URI breaks out to super.onActivityResult,
				// while a cancelled or empty result returns without calling it.
				if (resultCode != RESULT_CANCELED && data != null) {
					Uri selectedImageUri = data.getData();
					
					if (selectedImageUri != null) {
						// The DATA column holds the file path, when the provider has one. managedQuery
						// leaves closing the cursor to the activity.
						Cursor cursor = managedQuery(selectedImageUri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
						// A missing column (-1), an empty cursor, or a path to a file that no
						// longer exists leaves the background unchanged.
						int column_index_data = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						String imagePath = column_index_data >= 0 && cursor.moveToFirst() ? cursor.getString(column_index_data) : null;
						if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
							// decodeBitmap yields null when the file cannot be read or decoded;
							// the view then shows no image, only the gray background.
							Bitmap drawable = decodeBitmap(imagePath);
							
							backgroundView.setBackgroundColor(grayColor);
							backgroundView.setImageBitmap(drawable);
						}
						break;
					}
				}
				return;
			}
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {		
		// The switch handles the action buttons. The color and size lookups below still run for
		// every click and simply match nothing for these ids, even after save or share has called
		// finish.
		switch (v.getId()) {
		case R.id.button_pen:			
			Message msgPen = new Message();
			// pen brush
			msgPen.what = 4;
			// The what codes, 4 for pen here and 1 for undo below, are interpreted by UndoHandler.
			undoHandler.sendMessage(msgPen);

			break;
		case R.id.button_undo: 			
			Message msgUndo = new Message();
			// undo
			msgUndo.what = 1;
			undoHandler.sendMessage(msgUndo);
			break;
		case R.id.sharebutton: 
			try {
				// A null path means nothing was saved, so no share starts and the screen stays;
				// any exception is printed and likewise keeps the screen.
				String dstPath = saveScreenshot(false);
				if (dstPath != null) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.screenshot_sharepic));
					shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.screenshot_sharepic));
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					shareIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.Commons_Share));
					// The saved file is shared as a file URI, and the activity finishes right
					// after the chooser is started.
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(dstPath)));
					startActivity(Intent.createChooser(shareIntent, getTitle()));
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.savebutton:
			// The saved path is ignored, and the activity finishes whether or not the save worked.
			saveScreenshot(true);
			finish();
			
			break;
		default:
			break;
		}
		int colorIndex = -1;
		for (int i = 0; i < theEntries.size(); i++) {
			if (v.getId() == theEntries.get(i).index)
				colorIndex = i;
		}
		if (colorIndex != -1) {			
			for (int i = 0; i < theEntries.size(); i++) {
				theEntries.get(i).imageView.setVisibility(View.INVISIBLE);
			}
			// Only the chosen color's marker image stays visible.
			theEntries.get(colorIndex).imageView.setVisibility(View.VISIBLE);
			// Entry text "fe0000" becomes "#fe0000", which parseColor reads as the opaque color
			// 0xFFFE0000.
			GraffitiView.defaultColor = Color.parseColor("#" + theEntries.get(colorIndex).text);
		} else {
			// Size buttons are checked only when no color matched, since a click carries a single
			// id.
			int sizeIndex = -1;
			for (int i = 0; i < sizeEntries.size(); i++) {
				if (v.getId() == sizeEntries.get(i).buttonId)
					sizeIndex = i;
			}
			if (sizeIndex != -1) {
				for (int i = 0; i < sizeEntries.size(); i++) {
					sizeEntries.get(i).button.setBackgroundResource(0);
				}
				sizeEntries.get(sizeIndex).button.setBackgroundResource(R.drawable.gr_brushsizeselectedbg);
				// Width is the entry's size plus 10, so the six buttons give 25, 20, 15, 10, 5 and
				// 0.
				GraffitiView.strokeWidth = sizeEntries.get(sizeIndex).size + 10;
				selectedSizeIndex = sizeIndex;
			}
		}
	}

	/**
	 * askFolder is passed through to ApplicationUtils; the result is its return value, which
	 * callers treat as the saved path or null.
	 */
	private String saveScreenshot(boolean askFolder) {
		// The cache is enabled once and then reused. The returned bitmap is released with the
		// cache after ApplicationUtils has written it, so the next call builds a new one.
		if (!canvasLayout.isDrawingCacheEnabled()) {
			canvasLayout.setDrawingCacheEnabled(true);
			canvasLayout.buildDrawingCache();
		}
		Bitmap bitmap = canvasLayout.getDrawingCache();
		
		String result =  ApplicationUtils.saveScreenshot(bitmap,askFolder);
		if (bitmap != null && !bitmap.isRecycled()) {
			canvasLayout.destroyDrawingCache();
			System.gc();
		}
		return result;
	}	
	
	/**
	 * Created with this activity when the instance is constructed, before onCreate runs.
	 */
	Handler undoHandler = new UndoHandler(this);
	
	/**
	 * Builds the twelve color entries and six size entries in layout order and makes this activity
	 * the click listener of each. The initial markers, color entry 1 and size entry 4, do not set
	 * GraffitiView's statics. Instead they match the defaults that onDestroy restores: #fe0000 and
	 * width 5.
	 */
	private void initPenAndSizeButtons() {
		theCurrentPen = new ItemViewHolder();
		theCurrentPen.button = (Button) findViewById(R.id.button01);
		theCurrentPen.imageView = (ImageView) findViewById(R.id.imageview01);
		theCurrentPen.text = "140c09";
		theCurrentPen.index = R.id.button01;
		theEntries.add(theCurrentPen);

		theCurrentPen = new ItemViewHolder();
		theCurrentPen.button = (Button) findViewById(R.id.button02);
		theCurrentPen.imageView = (ImageView) findViewById(R.id.imageview02);
		theCurrentPen.text = "fe0000";
		theCurrentPen.index = R.id.button02;
		theEntries.add(theCurrentPen);

		theCurrentPen = new ItemViewHolder();
		theCurrentPen.button = (Button) findViewById(R.id.button03);
		theCurrentPen.imageView = (ImageView) findViewById(R.id.imageview03);
		theCurrentPen.text = "ff00ea";
		theCurrentPen.index = R.id.button03;
		theEntries.add(theCurrentPen);

		theCurrentPen = new ItemViewHolder();
		theCurrentPen.button = (Button) findViewById(R.id.button04);
		theCurrentPen.imageView = (ImageView) findViewById(R.id.imageview04);
		theCurrentPen.text = "011eff";
		theCurrentPen.index = R.id.button04;
		theEntries.add(theCurrentPen);

		theCurrentPen = new ItemViewHolder();
		theCurrentPen.button = (Button) findViewById(R.id.button05);
		theCurrentPen.imageView = (ImageView) findViewById(R.id.imageview05);
		theCurrentPen.text = "00ccff";
		theCurrentPen.index = R.id.button05;
		theEntries.add(theCurrentPen);

		theCurrentPen = new ItemViewHolder();
		theCurrentPen.button = (Button) findViewById(R.id.button06);
		theCurrentPen.imageView = (ImageView) findViewById(R.id.imageview06);
		theCurrentPen.text = "00641c";
		theCurrentPen.index = R.id.button06;
		theEntries.add(theCurrentPen);

		theCurrentPen = new ItemViewHolder();
		theCurrentPen.button = (Button) findViewById(R.id.button07);
		theCurrentPen.imageView = (ImageView) findViewById(R.id.imageview07);
		theCurrentPen.text = "9bff69";
		theCurrentPen.index = R.id.button07;
		theEntries.add(theCurrentPen);

		theCurrentPen = new ItemViewHolder();
		theCurrentPen.button = (Button) findViewById(R.id.button08);
		theCurrentPen.imageView = (ImageView) findViewById(R.id.imageview08);
		theCurrentPen.text = "f0ff00";
		theCurrentPen.index = R.id.button08;
		theEntries.add(theCurrentPen);

		theCurrentPen = new ItemViewHolder();
		theCurrentPen.button = (Button) findViewById(R.id.button09);
		theCurrentPen.imageView = (ImageView) findViewById(R.id.imageview09);
		theCurrentPen.text = "ff9c00";
		theCurrentPen.index = R.id.button09;
		theEntries.add(theCurrentPen);

		theCurrentPen = new ItemViewHolder();
		theCurrentPen.button = (Button) findViewById(R.id.button10);
		theCurrentPen.imageView = (ImageView) findViewById(R.id.imageview10);
		theCurrentPen.text = "ff5090";
		theCurrentPen.index = R.id.button10;
		theEntries.add(theCurrentPen);

		theCurrentPen = new ItemViewHolder();
		theCurrentPen.button = (Button) findViewById(R.id.button11);
		theCurrentPen.imageView = (ImageView) findViewById(R.id.imageview11);
		theCurrentPen.text = "9e9e9e";
		theCurrentPen.index = R.id.button11;
		theEntries.add(theCurrentPen);

		theCurrentPen = new ItemViewHolder();
		theCurrentPen.button = (Button) findViewById(R.id.button12);
		theCurrentPen.imageView = (ImageView) findViewById(R.id.imageview12);
		theCurrentPen.text = "f5f5f5";
		theCurrentPen.index = R.id.button12;
		theEntries.add(theCurrentPen);

		for (int i = 0; i < theEntries.size(); i++) {
			theEntries.get(i).button.setOnClickListener(this);
			theEntries.get(i).imageView.setVisibility(View.INVISIBLE);
		}
		theEntries.get(1).imageView.setVisibility(View.VISIBLE);

		theCurrentSize = new SizeEntry();
		theCurrentSize.button = (Button) findViewById(R.id.sizebutton01);		
		theCurrentSize.size = 15;	
		theCurrentSize.buttonId = R.id.sizebutton01;
		sizeEntries.add(theCurrentSize);

		theCurrentSize = new SizeEntry();
		theCurrentSize.button = (Button) findViewById(R.id.sizebutton02);
		theCurrentSize.size = 10;	
		theCurrentSize.buttonId = R.id.sizebutton02;
		sizeEntries.add(theCurrentSize);

		theCurrentSize = new SizeEntry();
		theCurrentSize.button = (Button) findViewById(R.id.sizebutton03);
		theCurrentSize.size =  5;	
		theCurrentSize.buttonId =R.id.sizebutton03;
		sizeEntries.add(theCurrentSize);

		theCurrentSize = new SizeEntry();
		theCurrentSize.button = (Button) findViewById(R.id.sizebutton04);
		theCurrentSize.size =  0;	
		theCurrentSize.buttonId = R.id.sizebutton04;
		sizeEntries.add(theCurrentSize);		


		theCurrentSize = new SizeEntry();
		theCurrentSize.button = (Button) findViewById(R.id.sizebutton05);
		theCurrentSize.size =  -5;	
		theCurrentSize.buttonId = R.id.sizebutton05;
		sizeEntries.add(theCurrentSize);
		
		theCurrentSize = new SizeEntry();
		theCurrentSize.button = (Button) findViewById(R.id.sizebutton06);
		theCurrentSize.size =  -10;	
		theCurrentSize.buttonId = R.id.sizebutton06;
		sizeEntries.add(theCurrentSize);

		for (int i = 0; i < sizeEntries.size(); i++) {
			sizeEntries.get(i).button.setOnClickListener(this);			
			sizeEntries.get(i).button.setBackgroundResource(0);
		}
		// Entry 4 has size -5, and -5 + 10 = 5 is the width onDestroy resets to.
		sizeEntries.get(4).button.setBackgroundResource(R.drawable.gr_brushsizeselectedbg);
		selectedSizeIndex = 4;
	}
	
	final int grayColor = Color.parseColor("#FF666666");	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is always reported as handled, so it never closes the screen directly; other keys
		// go to the default handling.
		boolean result = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				// The first back press only hides the tools panel; with the panel gone, the next
				// one asks whether to save.
				if (toolsContainer.getVisibility() == View.VISIBLE) {
					toolsContainer.setVisibility(View.GONE);
				} else {
					AlertDialogBuilder alertDialog = new AlertDialogBuilder(this);
					alertDialog.setTitle(R.string.Commons_SaveTitle)
							   .setMessage(getString(R.string.Commons_SaveText))
							   .setPositiveButton(R.string.Commons_Save, new SaveClickListener(this))
							   .setNeutralButton(R.string.Commons_DontSave, new DontSaveClickListener(this))
							   .setNegativeButton(R.string.Commons_Cancel, new CancelClickListener(this));
					alertDialog.create().show();
				}
			} break;
			default:
				result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	/**
	 * Returns null when the file cannot be opened or read, and also when BitmapFactory cannot
	 * decode its contents.
	 */
	private static Bitmap decodeBitmap(String imagePath) {
		File imgFile = new  File(imagePath);
		Bitmap bitmap = null;

		try {
			FileInputStream in = new FileInputStream(imgFile);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}
	
	
	/**
	 * The pen state is static, so it is reset here to keep the next graffiti screen from starting
	 * with this one's color and width.
	 */
	@Override
	protected void onDestroy() {
        super.onDestroy();
        GraffitiView.defaultColor =  Color.parseColor("#fe0000");
		GraffitiView.strokeWidth = 5;	
    }
}
