package com.bratania.ui.components;

final class PagerChangeListener implements android.support.v4.view.bb {
	final OptionsPopupWindow popup;

	PagerChangeListener(OptionsPopupWindow p) {
		popup = p;
	}

	@Override
	public final void b(int state) {

	}

	@Override
	public final void a() {

	}

	@Override
	public final void a(final int index) {
		// animateIndicator reads the old currentPage as its start point, so currentPage is updated
		// last.
		popup.animateIndicator(index);
		popup.optionsAdapter.setSelectedIndex(index);
		popup.currentPage = index;
	}

}
