/*
 * A ViewPager subclass with only the XML-inflation constructor, so it is created from a layout.
 */
package com.bratania.ui.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The home panel's pager.
 */
public class CustomNavViewPager extends ViewPager {

	public CustomNavViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
