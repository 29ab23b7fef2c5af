/*
 * Calls reloadNavItems with false. What that flag selects is decided inside CustomUrlNavView.
 */
package com.bratania.ui.components;

/**
 * Builds the home panel's site grid pages off the UI thread.
 */
class NavInitRunnable implements Runnable {

	private final CustomUrlNavView nv;

	NavInitRunnable(CustomUrlNavView nv) {
		this.nv = nv;
	}

	@Override
	public void run() {
		nv.reloadNavItems(false);
	}
}
