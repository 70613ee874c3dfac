/*
 * Groups three kinds of hooks: account and pay calls, game notices such as onEndBuy and
 * onAppTerminal, and activity lifecycle and result callbacks forwarded one for one.
 * TL3rdSDKManagerProxy creates a subclass through Class.newInstance, so each subclass needs an
 * accessible constructor with no arguments. A subclass reports back through TL3rdSDKHelper using
 * the codes below.
 */
package org.cocos2dx.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Base of the third-party SDK managers. Every entry point does nothing; a platform's manager
 * overrides the ones it needs. The THIRD_SDK_* codes are what the helpers hand to Lua.
 */
public class TL3rdSDKManager {
    /**
     * User codes run from 1 to 6 and pay codes from 11 to 13, so a single integer carries both the
     * kind of result and the result.
     */
    public static final int THIRD_SDK_USER_LOGIN_SUCCESS = 1;
    public static final int THIRD_SDK_USER_LOGIN_FAIL = 2;
    public static final int THIRD_SDK_USER_LOGOUT_SUCCESS = 3;
    public static final int THIRD_SDK_USER_EXIT_PAGE = 4;
    public static final int THIRD_SDK_USER_ANTIADDICTION_QUERY = 5;
    public static final int THIRD_SDK_CUSTOM_EVENT = 6;
    public static final int THIRD_SDK_PAY_SUCCESS = 11;
    public static final int THIRD_SDK_PAY_FAIL = 12;
    public static final int THIRD_SDK_PAY_CANCEL = 13;

    public void init(Activity activity) {}

    public void login() {}

    public void logout() {}

    public void switchAccount() {}

    /**
     * The base ignores the map; a subclass defines which keys it reads.
     */
    public void pay(HashMap<String, String> data) {}

    public void submitData(HashMap<String, String> data) {}

    public void showExitDlg() {}

    public void queryCertificationInfo(HashMap<String, String> data) {}

    public void openCertification(HashMap<String, String> params) {}

    public void onEndBuy(boolean fromColorfulClaw) {}

    public void onAppTerminal() {}

    public void attachBaseContext(Context newBase) {}

    public void onCreate(Bundle savedInstanceState) {}

    public void onStart() {}

    public void onRestart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {}

    public void onNewIntent(Intent intent) {}

    public void onBackPressed() {}

    /**
     * Activity results are forwarded here so a subclass can handle results for screens it started;
     * the base ignores them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    public void onConfigurationChanged(Configuration newConfig) {}

    public void onSaveInstanceState(Bundle outState) {}

    public void onWindowFocusChanged(boolean hasFocus) {}
}
