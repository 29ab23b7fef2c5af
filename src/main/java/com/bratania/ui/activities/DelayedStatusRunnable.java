/*
 * Posted by UserCenterActivity, it writes back into that activity's fields. It sets
 * pendingSyncState before sending message 100128, so the state is in place when the message goes
 * out, and it clears delayedStatusTask so the activity sees that no task is pending.
 */
package com.bratania.ui.activities;

import com.bratania.settings.AppSettings;

/**
 * A sync has ended: 0 the bookmarks, 2 the home sites; its time is kept and the user's facts are
 * read again. -1 only reads them.
 */
class DelayedStatusRunnable implements Runnable {

	private final UserCenterActivity activity;
	private final int status;

	DelayedStatusRunnable(UserCenterActivity activity, int status) {
		this.activity = activity;
		this.status = status;
	}

	@Override
	public void run() {
		if (status == 0 || status == 2) {
			// commit writes synchronously, so the time is stored before refreshUserInfo runs.
			AppSettings.getInstance().preferences.edit()
					.putLong(status == 0 ? "BOOKMARK_UPTIME" : "NINENAV_UPTIME", System.currentTimeMillis()).commit();
			activity.pendingSyncState = status;
			activity.sendDelayedMessage(100128, activity.cloudSpinner, 0, 0);
		}
		activity.delayedStatusTask = null;
		activity.refreshUserInfo();
	}
}
