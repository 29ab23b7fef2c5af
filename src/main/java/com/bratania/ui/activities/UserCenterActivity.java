/*
 * Shows the signed-in user's profile from MainActivity.userInfo and syncs two data sets with the
 * server through ApplicationUtils: bookmarks and the nine-item navigation. Each sync routine first
 * posts numbered messages to uiHandler. It then compares the server's upload time (seconds, held
 * as a string in userInfo) with the locally stored one from preferences, and downloads, uploads or
 * does both. A JSON reply counts as success only when its "msg" field is "1". postStatus keeps at
 * most one delayed status runnable pending, and refreshUserInfo copies userInfo into the views.
 */
package com.bratania.ui.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratania.HHApp;
import com.bratania.R;
import com.bratania.model.NineDatabaseHelper;
import com.bratania.model.items.NineItem;
import com.bratania.model.items.UserInfoItem;
import com.bratania.providers.BookmarksProviderWrapper;
import com.bratania.providers.BookmarksContentProvider;
import com.bratania.settings.AppSettings;
import com.bratania.utils.ApplicationUtils;
import com.bratania.utils.DateFormatUtils;
import com.bratania.utils.ImmersiveUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends Activity {

    private static final String logTag = UserCenterActivity.class
            .getSimpleName();
    /**
     * Static, so its value outlives any one activity instance; onCreate and refreshUserInfo both
     * reset it to false.
     */
    static boolean refreshing = false;

    /**
     * refreshUserInfo schedules ScoreRefreshRunnable only while this is above zero; resetSyncState
     * puts it back to -1.
     */
    int pendingSyncState = -1;
    private View msgTipsLayout = null;
    TextView scoreText = null;
    ImageView cloudSpinner = null;

    /**
     * The single pending DelayedStatusRunnable. postStatus and cancelStatusAndNotifyMain remove it
     * from uiHandler before replacing or dropping it.
     */
    Runnable delayedStatusTask = null;
    Handler uiHandler = new UserCenterHandler(this);

    static void showLastUpdateText(final UserCenterActivity activity, final int strId) {
        activity.setLastUpdateText(strId);
    }

    /**
     * Acts only on a view that is currently GONE. The work goes through View.post, so
     * SpinnerShowRunnable runs on the UI thread.
     */
    static void showSpinner(final UserCenterActivity activity, final View targetView) {
        if (targetView != null && targetView.getVisibility() == View.GONE) {
            targetView.post(new SpinnerShowRunnable(activity, targetView));
        }
    }

    static void setLastUpdateTextColor(final UserCenterActivity activity, final int color) {
        TextView text = (TextView) activity.findViewById(R.id.user_bm_lastupdate);
        text.setTextColor(color);
    }

    static void postStartSpinner(final UserCenterActivity activity, final View targetView) {
        activity.startSpinner(targetView);
    }

    static void cancelStatusAndNotifyMain(final UserCenterActivity activity) {
        // Drops any pending status before MainActivity clears the user, so a delayed status cannot
        // fire after logout. MainActivity.instance must be non-null here.
        if (activity.delayedStatusTask != null) {
            activity.uiHandler.removeCallbacks(activity.delayedStatusTask);
            activity.delayedStatusTask = null;
        }
        MainActivity.instance.clearUserInfo();
        MainActivity.instance.refreshUserState();
    }

    /**
     * 同步书签（下载或上传）
     */
    static void syncBookmarks(final UserCenterActivity activity) {
        // Every path starts with 100127 (cloudSpinner, arg -1, no delay) and 100130. Any exception
        // lands in the catch below, which sends 100131 and then 100128 after 10 ms. That includes
        // the JSONException thrown on purpose and a NumberFormatException from parsing favuptime.
        try {
            activity.sendDelayedMessage(100127, activity.cloudSpinner, -1, 0);
            activity.uiHandler.sendEmptyMessage(100130);
            // While the bookmark provider reports it is updating, nothing is synced: 100129 is
            // sent and 100128 follows after 30 ms.
            if (BookmarksContentProvider.updating) {
                activity.uiHandler.sendEmptyMessage(100129);
                activity.sendDelayedMessage(100128, activity.cloudSpinner, 0, 30);
            } else {
                String username = MainActivity.userInfo != null ? MainActivity.userInfo.username : null;
                String favUptime = MainActivity.userInfo != null ? MainActivity.userInfo.favuptime : null;
                // Empty or missing favuptime (also when userInfo is null) means there is nothing
                // on the server to download, so only an upload can happen.
                boolean noCloudData = TextUtils.isEmpty(favUptime);
                // The stored local time is -1 when never saved, so any server time compares as
                // newer.
                long uptime = AppSettings.getInstance().preferences.getLong("BOOKMARK_UPTIME", -1L);
                ContentResolver contentResolver = activity.getContentResolver();
                // With a freshly created database and server data present, the cloud copy is only
                // downloaded and imported, never uploaded. With a fresh database and no server
                // data, neither branch runs and only the two opening messages go out.
                if (BookmarksContentProvider.databaseCreated && !noCloudData) {
                    JSONObject retObj = ApplicationUtils.getCloudBookmarks(username);
                    try {
                        if (retObj != null) {
                            // Any "msg" other than "1" leaves local bookmarks untouched and
                            // reports nothing. A JSONException here is printed and swallowed, so
                            // the 10 ms 100128 below still goes out.
                            if ("1".equals(retObj.getString("msg"))) {
                                BookmarksProviderWrapper.importBookmarks(contentResolver, retObj.getString("data"));
                            }
                        } else {
                            activity.uiHandler.sendEmptyMessage(100131);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    activity.sendDelayedMessage(100128, activity.cloudSpinner, 0, 10);
                } else if (!BookmarksContentProvider.databaseCreated) {
                    if (noCloudData) {
                        activity.syncBookmarksToCloud(contentResolver, username);
                    } else {
                        // 服务器上的书签较新时先下载
                        // Without the newer copy nothing is uploaded: the outer catch reports it.
                        if (Long.parseLong(MainActivity.userInfo.favuptime + "000") > uptime) {
                            // Appending "000" to the seconds string multiplies it by 1000 before
                            // parsing. For example, "1234" becomes 1234000, which is then compared
                            // with the stored milliseconds.
                            JSONObject retObj = ApplicationUtils.getCloudBookmarks(username);
                            // Throwing hands this case to the outer catch, so the upload below is
                            // skipped.
                            if (retObj == null || !"1".equals(retObj.getString("msg"))) {
                                throw new JSONException("no cloud bookmarks");
                            }
                            BookmarksProviderWrapper.importBookmarks(contentResolver, retObj.getString("data"));
                        }
                        // Runs after any import, so the uploaded set includes bookmarks just taken
                        // from the server.
                        activity.syncBookmarksToCloud(contentResolver, username);
                    }
                }
            }
        } catch (Exception e) {
            activity.uiHandler.sendEmptyMessage(100131);
            activity.sendDelayedMessage(100128, activity.cloudSpinner, 0, 10);
            e.printStackTrace();
        }
    }

    /**
     * 同步导航（下载或上传）
     */
    static void syncNineNav(final UserCenterActivity activity) {
        try {
            // Same sequence as syncBookmarks, but guarded by NineDatabaseHelper.initialized.
            // restoreNineItems holds that flag true while it restores, so a sync started during a
            // restore gets 100129 and a 30 ms 100128.
            activity.sendDelayedMessage(100127, activity.cloudSpinner, -1, 0);
            activity.uiHandler.sendEmptyMessage(100130);
            if (NineDatabaseHelper.initialized) {
                activity.uiHandler.sendEmptyMessage(100129);
                activity.sendDelayedMessage(100128, activity.cloudSpinner, 0, 30);
            } else {
                String username = MainActivity.userInfo != null ? MainActivity.userInfo.username : null;
                String navUptime = MainActivity.userInfo != null ? MainActivity.userInfo.navuptime : null;
                boolean noCloudData = TextUtils.isEmpty(navUptime);
                long uptime = AppSettings.getInstance().preferences.getLong("NINENAV_UPTIME", -1L);
                // Download only, when no local navigation time is stored (0 or -1) and the server
                // has data.
                if (uptime <= 0L && !noCloudData) {
                    JSONObject retObj = ApplicationUtils.getCloudNineNav(username);
                    try {
                        if (retObj != null) {
                            if ("1".equals(retObj.getString("msg"))) {
                                activity.restoreNineItems(retObj.getString("data"));
                            }
                        } else {
                            activity.uiHandler.sendEmptyMessage(100131);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    activity.sendDelayedMessage(100128, activity.cloudSpinner, 0, 10);
                } else if (noCloudData) {
                    activity.syncNineToCloud(username);
                } else {
                    // 服务器上的导航较新时先下载
                    // Without the newer copy nothing is uploaded: the outer catch reports it.
                    if (Long.parseLong(MainActivity.userInfo.navuptime + "000") > uptime) {
                        JSONObject retObj = ApplicationUtils.getCloudNineNav(username);
                        if (retObj == null || !"1".equals(retObj.getString("msg"))) {
                            throw new JSONException("no cloud navigation");
                        }
                        activity.restoreNineItems(retObj.getString("data"));
                    }
                    activity.syncNineToCloud(username);
                }
            }
        } catch (Exception e) {
            activity.uiHandler.sendEmptyMessage(100131);
            activity.sendDelayedMessage(100128, activity.cloudSpinner, 0, 10);
            e.printStackTrace();
        }
    }

    /**
     * Also returns -1 so a caller can reuse the reset value directly.
     */
    static int resetSyncState(final UserCenterActivity activity) {
        activity.pendingSyncState = -1;
        return -1;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; Android throws if the window
        // feature is requested after content is set.
        if (ImmersiveUtils.isSupported()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            ImmersiveUtils
                    .setupDecorView(getWindow().getDecorView());
        }
        setContentView(R.layout.usercenter_activity);
        // The static flag may still hold a value from an earlier instance.
        refreshing = false;
        View backBtn = findViewById(R.id.exit_button);
        View settingBtn = findViewById(R.id.usercenter_setting);
        View logoutBtn = findViewById(R.id.usercenter_logout);
        View cloudBookmarkBtn = findViewById(R.id.usercenter_cloud_bookmark);
        View msgTipsBtn = findViewById(R.id.usercenter_msg_tips);
        msgTipsLayout = findViewById(R.id.url_ps_msg_num_layout);
        scoreText = (TextView) findViewById(R.id.user_Scroenum);
        cloudSpinner = (ImageView) findViewById(R.id.userceenter_cloud_spinner);
        // msgTipsLayout and cloudSpinner must be looked up first, because refreshUserInfo toggles
        // the one and starts the other.
        refreshUserInfo();
        // Schedules a DelayedStatusRunnable with status -1, 500 ms from now.
        postStatus(-1);
        msgTipsBtn.setOnClickListener(new MsgTipsClickListener(this));

        // 注销事件
        logoutBtn.setOnClickListener(new LogoutClickListener(this));
        // 云书签
        cloudBookmarkBtn
                .setOnClickListener(new CloudBookmarkClickListener(this));

        // 设置
        settingBtn.setOnClickListener(new SettingClickListener(this));
        // 返回
        backBtn.setOnClickListener(new UserCenterExitClickListener(this));
    }

    private void startSpinner(final View targetView) {
        // The opposite test of showSpinner: only a VISIBLE view gets SpinnerStartRunnable.
        if (targetView != null && targetView.getVisibility() == View.VISIBLE) {
            Runnable task = new SpinnerStartRunnable(this, targetView);
            targetView.post(task);
        }
    }

    private void setLastUpdateText(final int strId) {
        TextView text = (TextView) findViewById(R.id.user_bm_lastupdate);
        text.setText(strId);
    }

    private void setTextValue(final int txtViewId, final int strId) {
        TextView text = (TextView) findViewById(txtViewId);
        // String.valueOf is needed because TextView.setText(int) would treat the number as a
        // string resource id.
        text.setText(String.valueOf(strId));
    }

    private void setTextById(final int txtViewId, final String str) {
        TextView text = (TextView) findViewById(txtViewId);
        text.setText(str);
    }

    private void setSignatureVisibility(final int visibility) {
        View signatureText = findViewById(R.id.user_signtext);
        signatureText.setVisibility(visibility);
    }

    /**
     * 更新书签到服务器
     *
     * @throws org.json.JSONException
     */
    private void syncBookmarksToCloud(final ContentResolver contentResolver,
                                      final String username) throws JSONException {
        // Uploads only a non-empty array. A "1" reply schedules status 0, a null reply sends
        // 100131 then 100128 after 10 ms, and any other reply does nothing. A JSONException from
        // reading "msg" goes to the caller's catch.
        final JSONArray bookArray = BookmarksProviderWrapper
                .getBookmarksJson(contentResolver);
        final String jsonBookMark = bookArray != null ? bookArray
                .toString() : null;
        if (bookArray != null && bookArray.length() > 0
                && TextUtils.isEmpty(jsonBookMark) == false) {
            JSONObject retObj = ApplicationUtils.setCloudData(username, bookArray.toString());
            if (retObj != null && "1".equals(retObj.getString("msg"))) {
                postStatus(0);
            }
            // 同步失败
            else if (retObj == null) {
                uiHandler.sendEmptyMessage(100131);
                sendDelayedMessage(
                        100128,
                        cloudSpinner, 0, 10);
            }
        }
    }

    /**
     * 更新导航到服务器
     *
     * @throws org.json.JSONException
     */
    private void syncNineToCloud(final String username) throws JSONException {
        // Gson serializes the whole list. Success schedules status 2, and an empty or null list
        // uploads nothing.
        List<NineItem> nineItems = NineDatabaseHelper.getInstance(HHApp.getInstance()).getNineItems();
        if (nineItems != null && nineItems.size() > 0) {
            Gson gson = new Gson();
            final String jsonNineNav = gson.toJson(nineItems);
            if (TextUtils.isEmpty(jsonNineNav) == false) {
                JSONObject retObj = ApplicationUtils.setCloudDataOnly(username, jsonNineNav);
                if (retObj != null && "1".equals(retObj.getString("msg"))) {
                    postStatus(2);
                }
                // 同步失败
                else if (retObj == null) {
                    uiHandler.sendEmptyMessage(100131);
                    sendDelayedMessage(
                            100128,
                            cloudSpinner, 0, 10);
                }
            }
        }
    }

    /**
     * 将服务器下载的导航保存到本地
     */
    private void restoreNineItems(final String nineText) {
        // An empty text does nothing. The flag set here keeps syncNineNav out during the restore,
        // and finally clears it even if Gson or a save throws.
        if (!TextUtils.isEmpty(nineText)) {
            final String cacheDir = "nine";
            try {
                NineDatabaseHelper.initialized = true;
                Gson gson = new Gson();
                // The anonymous TypeToken-style subclass keeps the List<NineItem> element type,
                // which a plain class literal loses through erasure.
                Type collectionType = new NineItemListType(this).getType();
                List<NineItem> nineItemList = gson.fromJson(nineText, collectionType);
                for (NineItem nineItem : nineItemList) {
                    // Each icon is cached as a PNG under the "nine" directory, and the returned
                    // location is stored on the item before it is saved.
                    nineItem.icon_loc = ApplicationUtils.cacheBitmapFile(this, nineItem.icon, cacheDir, Bitmap.CompressFormat.PNG);
                    NineDatabaseHelper.getInstance(HHApp.getInstance()).saveNineItem(nineItem);
                }
                if (nineItemList != null && nineItemList.size() > 0) {
                    MainActivity.instance.refreshUrlNav();
                }
            } finally {
                NineDatabaseHelper.initialized = false;
            }
        }
    }

    /**
     * 延迟发送同步状态（0 书签，2 导航）
     */
    private void postStatus(final int status) {
        // Removing the earlier task keeps one status pending: three calls within 500 ms run only
        // the last status.
        if (delayedStatusTask != null) {
            uiHandler.removeCallbacks(delayedStatusTask);
            delayedStatusTask = null;
        }
        delayedStatusTask = new DelayedStatusRunnable(this, status);
        uiHandler.postDelayed(delayedStatusTask, 500);
    }

    /**
     * 更新用户信息
     */
    final void refreshUserInfo() {
        UserInfoItem userInfo = MainActivity.userInfo;
        if (userInfo != null) {
            String nickName = userInfo.nick;
            // Falls back to the username when the nickname is null, blank, or the literal text
            // "null".
            if (nickName == null || nickName.trim().length() <= 0
                    || "null".equals(nickName)) {
                nickName = userInfo.username;
            }
            setTextById(R.id.user_nick, nickName);
            setTextValue(R.id.user_levelnum, userInfo.ulevel);
            setTextValue(R.id.user_Scroenum, userInfo.jf);
            if (userInfo.msgcount > 0) {
                // Visibility changes only when it differs from the wanted state.
                if (!ApplicationUtils.isVisible(msgTipsLayout)) {
                    msgTipsLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (ApplicationUtils.isVisible(msgTipsLayout)) {
                    msgTipsLayout.setVisibility(View.GONE);
                }
            }

            if (pendingSyncState > 0) {
                Runnable task = new ScoreRefreshRunnable(this);
                TextView text = (TextView) findViewById(R.id.user_Scroenum);
                // Posting 5 ms later on the score view runs ScoreRefreshRunnable after the score
                // text set above.
                text.postDelayed(task, 5);
            }

            setTextValue(R.id.user_Coinnum, userInfo.gold);
            if (TextUtils.isEmpty(userInfo.signature) == false) {
                setTextById(R.id.user_signtext, userInfo.signature);
                setSignatureVisibility(View.VISIBLE);
            } else {
                setSignatureVisibility(View.GONE);
            }

            // A stored time is shown as "yyyy-MM-dd HH:mm" inside the hint; 0 or the default -1
            // shows the not-synced hint instead.
            long uptime = AppSettings.getInstance().preferences.getLong("BOOKMARK_UPTIME", -1L);
            if (uptime > 0) {
                String date = DateFormatUtils.format(uptime,
                        "yyyy-MM-dd HH:mm");
                String text = String.format(getString(R.string.UserCenterActivity_cloud_bookmark_hint), date);
                setTextById(R.id.user_bm_lastupdate, text);
            } else {
                setLastUpdateText(R.string.UserCenterActivity_noSync_hint);
            }

            refreshing = false;
            startSpinner(cloudSpinner);
        }
    }

    final void sendDelayedMessage(final int msgId, final Object obj,
                                  final int arg, final int delayInMillis) {
        // Message.obtain takes a message from the shared pool. The spinner view travels in obj and
        // the extra value in arg1.
        Message msg = Message.obtain();
        msg.what = msgId;
        msg.arg1 = arg;
        msg.obj = obj;
        uiHandler.sendMessageDelayed(msg, delayInMillis);
    }
}
