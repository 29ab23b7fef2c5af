/*
 * An arc menu whose setSelect gives one child of arcLayout the selected background and every other
 * child the plain one.
 */
package com.bratania.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import com.bratania.R;

/**
 * The voice page's arc of categories: an arc menu that marks the chosen item.
 */
public class CustomVosArcMenu extends CustomArcMenu {

	public CustomVosArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSelect(int index) {
		for (int i = 0; i < arcLayout.getChildCount(); i++) {
			// An index outside 0 to count-1, such as -1, leaves every child plain.
			arcLayout.getChildAt(i).setBackgroundResource(i == index ? R.drawable.ud_v_bg_sel : R.drawable.ud_v_bg);
		}
	}
}
