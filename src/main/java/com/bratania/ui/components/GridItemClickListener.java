/*
 * When a cell in the popup's tab row is clicked, marks that tab selected and moves the pager to
 * the page with the same index.
 */
package com.bratania.ui.components;

import android.view.View;
import android.widget.AdapterView;

final class GridItemClickListener implements AdapterView.OnItemClickListener {
	final OptionsPopupWindow popup;

	GridItemClickListener(OptionsPopupWindow p) {
		popup = p;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int index,
			long id) {
		popup.optionsAdapter.setSelectedIndex(index);
		popup.viewPager.setCurrentItem(index);
	}

}
