/*
 * Shows the user details held in MainActivity.userInfo on the message center screen and wires its
 * two header buttons. onCreate builds the layout and fills the profile views through loadUserInfo.
 * It then schedules a refresh task on the handler and attaches click listeners that each receive
 * this activity. The set* helpers look up a view by id on each call and cast it to TextView, so
 * any id they get must name a TextView in msgcenter_activity.
 */
package com.bratania.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.R;
import com.bratania.model.items.UserInfoItem;
import com.bratania.utils.DateFormatUtils;
import com.bratania.utils.ImmersiveUtils;

public class MsgCenterActivity extends Activity {
	private static final String TAG = MsgCenterActivity.class.getSimpleName();
	private ListView listView = null;
	private Runnable refreshTask = null;
	/**
	 * Built with this activity. The refresh task is posted on this handler, and the removal in
	 * onCreate uses the same handler.
	 */
	Handler handler = new MsgHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (ImmersiveUtils.isSupported()) {
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        	ImmersiveUtils.setupDecorView(getWindow().getDecorView());
        }
        
        setContentView(R.layout.msgcenter_activity);
        View headerButton1 = findViewById(R.id.mc_clear_button);
        View headerButton2 = findViewById(R.id.exit_button);
        listView = (ListView) findViewById(R.id.mc_listView);
        // The ListView shows this view on its own whenever its adapter has no rows.
        listView.setEmptyView(findViewById(android.R.id.empty));
        loadUserInfo();

        // restart the delayed refresh task
        if (refreshTask != null) {
			handler.removeCallbacks(refreshTask);
			refreshTask = null;
        }
        refreshTask = new MsgRefreshTask(this);
        // The first refresh runs 500 ms after onCreate, on the handler's thread.
        handler.postDelayed(refreshTask, 500);

        headerButton1.setOnClickListener(new MsgClearClickListener(this));
        headerButton2.setOnClickListener(new MsgExitClickListener(this));
    }

	private void setTextNumber(int viewid, int value) {
		((TextView) findViewById(viewid)).setText(String.valueOf(value));
	}
	
	private void setTextString(int viewid, String txt) {
		((TextView) findViewById(viewid)).setText(txt);
	}
	
	private void setSignTextVisibility(int visible) {
		View _view = findViewById(R.id.user_signtext);
		_view.setVisibility(visible);
	}
	
	/**
	 * Does nothing when MainActivity.userInfo is null, so the views keep their layout defaults.
	 */
	final void loadUserInfo() {
		UserInfoItem ui = MainActivity.userInfo;
		if (ui != null) {
			String displayName = ui.nick;
			// Falls back to the username when the nick is null, only whitespace, or the literal
			// text "null". For example, a nick of "  " trims to length 0, so username is shown.
			if (displayName == null || displayName.trim().length() <= 0 || "null".equals(displayName)) {
				displayName = ui.username;
			}
			setTextString(R.id.user_nick, displayName);
			setTextNumber(R.id.user_levelnum, ui.ulevel);
			setTextNumber(R.id.user_Scroenum, ui.jf);
			setTextNumber(R.id.user_Coinnum, ui.coin);
			if (!TextUtils.isEmpty(ui.signature)) {
				setTextString(R.id.user_signtext, ui.signature);
				setSignTextVisibility(View.VISIBLE);
			} else {
				// GONE also removes the signature's space from the layout.
				setSignTextVisibility(View.GONE);
			}
			String bookmarkDateText = "";
			String updateTimeText = ui.favuptime;
			// Only a string of exactly ten digits is parsed. Anything else, or none, leaves the
			// date in the hint empty.
			if (updateTimeText != null && updateTimeText.matches("\\d{10}")) {
				long ts = Long.parseLong(updateTimeText);
				bookmarkDateText = DateFormatUtils.formatTime(ts, "yyyy-MM-dd HH:mm");
			}
			// The hint resource is used as a format string with the date text as its single
			// argument, which is "" when no valid time was stored.
			setTextString(R.id.user_bm_lastupdate, String.format(getString(R.string.UserCenterActivity_cloud_bookmark_hint), bookmarkDateText));
		}
	}

}
