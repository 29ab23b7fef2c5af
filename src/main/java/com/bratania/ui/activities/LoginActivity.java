/*
 * Login screen: it inflates the layout, optionally switches to an immersive decor view, and
 * pre-fills the username from MainActivity.userInfo when that user is marked as logged out. Click
 * handling is delegated to listener objects that receive this activity, and the login button's
 * listener gets both input fields. startLogin runs a LoginTask on a new thread, and handler is a
 * LoginHandler bound to this activity. Values passed in the launching intent are copied into
 * fields and then removed from it.
 */
package com.bratania.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratania.R;
import com.bratania.model.items.HdTwcItem;
import com.bratania.model.items.UserInfoItem;
import com.bratania.utils.ApplicationUtils;
import com.bratania.utils.ImmersiveUtils;

public class LoginActivity extends Activity {
    static final String TAG = LoginActivity.class.getSimpleName();

    ImageView spinner = null;
    TextView errorTips;
    private int shareType;
    private int fragmentId;
    String openId = null;
    private HdTwcItem guessItem = null;

    /**
     * Created with this activity at construction, before onCreate runs.
     */
    Handler handler = new LoginHandler(this);

    // Runs the login task for the given credentials on a background thread
    static void startLogin(LoginActivity activity, String username, String password) {
        new Thread(new LoginTask(activity, username, password)).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, which is why this check sits above
        // it.
        if (ImmersiveUtils.isSupported()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            ImmersiveUtils.setupDecorView(getWindow().getDecorView());
        }

        setContentView(R.layout.login_activity);

        View loginRitv = findViewById(R.id.login_register);
        View loginNowv = findViewById(R.id.login_now);
        View loginForgetpasswordv = findViewById(R.id.login_forgetpassword);
        View loginBkv = findViewById(R.id.login_bk);
        View loginScorev = findViewById(R.id.login_score);
        View loginBackv = findViewById(R.id.login_back);
        EditText userPhone = (EditText) findViewById(R.id.login_user);
        EditText userPswd = (EditText) findViewById(R.id.login_password);
        TextView bidv = (TextView) findViewById(R.id.login_score_text);
        String formater = this.getString(R.string.LoginActivity_login_bscore);
        ApplicationUtils.isFeatureEnabled();
        // The score text is built from a string resource format filled with the fixed value 1000.
        bidv.setText(String.format(formater, 1000));
        spinner = (ImageView) findViewById(R.id.login_spinner);
        errorTips = (TextView) findViewById(R.id.login_error_tips);
        errorTips.setText(null);

        final UserInfoItem userInfoC = MainActivity.userInfo;
        // Pre-filling happens only when user info exists, islogin is 0 and a username is stored.
        if (userInfoC != null && userInfoC.islogin == 0) {
            if (!TextUtils.isEmpty(userInfoC.username)) {
                userPhone.setText(userInfoC.username);
            }
        }

        userPhone.clearFocus();
        userPswd.clearFocus();

        // The login listener gets both fields so it can read the entered phone and password when
        // clicked.
        loginNowv.setOnClickListener(new LoginClickListener(this, userPhone, userPswd));
        loginRitv.setOnClickListener(new RegisterClickListener(this));
        loginForgetpasswordv.setOnClickListener(new ForgotPasswordClickListener(this));
        loginBackv.setOnClickListener(new BackClickListener(this));

        Intent intent = getIntent();
        if (intent != null) {
            openId = intent.getStringExtra("EXTRA_ID_OPEN");
            // Missing integer extras become -1; missing string and parcelable extras leave openId
            // and guessItem null.
            fragmentId = intent.getIntExtra("HD_TWC_FRAGMENT_ID", -1);
            shareType = intent.getIntExtra("HD_TWC_SHARE_TYPE", -1);
            guessItem = (HdTwcItem) intent.getParcelableExtra("HD_TWC_GUESS_ITEM");
            // Removing the extras means later reads of getIntent() in this activity no longer see
            // them.
            intent.removeExtra("EXTRA_ID_OPEN");
            intent.removeExtra("HD_TWC_SHARE_TYPE");
            intent.removeExtra("HD_TWC_FRAGMENT_ID");
            intent.removeExtra("HD_TWC_GUESS_ITEM");
        } else {
            guessItem = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only delegates to the superclass, so extras of an intent delivered here are not read
        // into the fields.
        super.onNewIntent(intent);
    }

}
