/*
 * All behaviour comes from DefaultBrowserBackListener, bound to the message centre activity.
 */
package com.bratania.ui.activities;

/**
 * Closes the message centre.
 */
class MsgExitClickListener extends DefaultBrowserBackListener {

	MsgExitClickListener(MsgCenterActivity activity) {
		super(activity);
	}
}
