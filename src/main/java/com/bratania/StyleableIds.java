package com.bratania;

/**
 * Attribute sets of the app's views, as the resources declare them.
 */
public final class StyleableIds {

	/** CustomArcLayout's attributes: 0 start angle, 1 end angle, 2 child size. */
	public static final int[] CustomArcLayout = R.styleable.CustomArcLayout;
}
