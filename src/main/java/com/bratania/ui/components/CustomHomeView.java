/*
 * A LinearLayout carrying pages, a list of URL lists that starts empty; it has only the code
 * constructor, so it is built in code rather than inflated.
 */
package com.bratania.ui.components;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A view of grids of home links: grid n (its tag) opens the URLs of pages.get(n).
 */
public class CustomHomeView extends LinearLayout {

	final List<List<String>> pages = new ArrayList<List<String>>();

	public CustomHomeView(Context context) {
		super(context);
	}
}
