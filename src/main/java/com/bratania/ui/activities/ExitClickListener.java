/*
 * All its behaviour comes from DefaultBrowserBackListener, which is given the About screen.
 */
package com.bratania.ui.activities;

/**
 * Closes the About screen.
 */
class ExitClickListener extends DefaultBrowserBackListener {

	ExitClickListener(AboutActivity activity) {
		super(activity);
	}
}
