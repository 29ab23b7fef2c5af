/*
 * Keeps the tab row in step with swiping: on selection it slides the indicator from the old page,
 * highlights the matching tab and only then stores the new page, because the slide starts from
 * currentPage.
 */
package com.bratania.ui.components;

final class PagerChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	final OptionsPopupWindow popup;

	PagerChangeListener(OptionsPopupWindow p) {
		popup = p;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {

	}

	@Override
	public final void onPageSelected(final int index) {
		popup.animateIndicator(index);
		popup.optionsAdapter.setSelectedIndex(index);
		popup.currentPage = index;
	}

}
