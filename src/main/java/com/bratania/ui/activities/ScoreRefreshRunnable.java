/*
 * Clears the sync state, then fetches the user's info on a new thread. When it arrives, it stores
 * the info on MainActivity and shows its jf value, both on the UI thread.
 */
package com.bratania.ui.activities;

/**
 * After a sync the user's score is read again from the server.
 */
class ScoreRefreshRunnable implements Runnable {

	private final UserCenterActivity activity;

	ScoreRefreshRunnable(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		UserCenterActivity.resetSyncState(activity);
		// The name is read before the thread starts, so the request uses the user as of now.
		final String username = MainActivity.userInfo.username;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final com.bratania.model.items.UserInfoItem info = com.bratania.utils.ApplicationUtils.getUserInfo(username, 1);
				// A null answer leaves the shown score as it was.
				if (info != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MainActivity.instance.setUserInfo(info);
							activity.scoreText.setText(String.valueOf(info.jf));
						}
					});
				}
			}
		}).start();
	}
}
