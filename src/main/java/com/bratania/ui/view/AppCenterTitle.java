/*
 * Builds its two children in code instead of from a layout: a back button and a title, in a row
 * centred vertically on the bar colour. Callers set the text and the back action afterwards.
 */
package com.bratania.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratania.R;

/**
 * The title bar of the app-centre and wallpaper screens: a back button and the title.
 */
public class AppCenterTitle extends LinearLayout {

	private final Button backButton;
	private final TextView titleView;

	public AppCenterTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(R.color.bar_bg);
		backButton = new Button(context);
		backButton.setText(R.string.Commons_Back);
		addView(backButton);
		titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setTextColor(getResources().getColor(R.color.text_dark));
		// The padding is in raw pixels, not dp, so the gap looks narrower on denser screens.
		titleView.setPadding(16, 0, 0, 0);
		addView(titleView);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setBackBtnOnClickListener(OnClickListener listener) {
		backButton.setOnClickListener(listener);
	}
}
