/*
 * A FrameLayout that stacks a full-size thumbnail ImageView under a close Button pinned to the top
 * right, over the panel background. It holds its CustomWebView and reads the title and URL from it
 * on every call, so they follow the page as it changes. The thumbnail can come from a Picture, a
 * Bitmap or a LayerDrawable. The owner sets the close listener and the button's visibility.
 */
package com.bratania.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PictureDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bratania.R;

/**
 * A tab's card in the tab switcher: the page's thumbnail and a close button. Title and URL are the
 * page's own.
 */
public class TabItem extends FrameLayout {

	private final CustomWebView page;
	private final ImageView image;
	private final Button closeButton;
	private long uptime;

	public TabItem(Context context, CustomWebView page) {
		super(context);
		this.page = page;
		setBackgroundResource(R.color.panel_bg);
		image = new ImageView(context);
		// FIT_START keeps the aspect ratio and aligns the thumbnail to the top left.
		image.setScaleType(ImageView.ScaleType.FIT_START);
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		closeButton = new Button(context);
		closeButton.setText(R.string.Commons_Close);
		// The button is added after the image, so it draws on top of the thumbnail.
		addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
	}

	public CustomWebView getPage() {
		return page;
	}

	public String getTitle() {
		return page.getTitle();
	}

	public String getUrl() {
		return page.getUrl();
	}

	public void setImage(Picture picture) {
		image.setImageDrawable(new PictureDrawable(picture));
	}

	public void setImage(Bitmap bitmap) {
		// The card shows an immutable copy, so the caller can reuse or recycle its own bitmap
		// after this call.
		image.setImageBitmap(bitmap.copy(bitmap.getConfig(), false));
	}

	public void setImageDrawable(LayerDrawable drawable) {
		image.setImageDrawable(drawable);
	}

	public void setUptime(long uptime) {
		this.uptime = uptime;
	}

	public void setOnCloseClickListener(View.OnClickListener listener) {
		closeButton.setOnClickListener(listener);
	}

	public void setCloseBtnVisibility(int visibility) {
		closeButton.setVisibility(visibility);
	}
}
