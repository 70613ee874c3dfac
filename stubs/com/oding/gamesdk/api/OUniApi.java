/*
 * Stand-in for the OUni game platform SDK (sign-in and billing service, not to be had here).
 * Auth succeeds; login signs in a guest account; billing answers unpaid unless a test sets
 * payAnswer; no function type is supported. What the game hands the platform is kept: the calls
 * in order, the last order, the role and the events.
 */
package com.oding.gamesdk.api;

import android.app.Activity;
import android.content.Intent;

import com.oding.gamesdk.callback.OUniAuthCallBack;
import com.oding.gamesdk.callback.OUniExitCallBack;
import com.oding.gamesdk.callback.OUniLoginCallBack;
import com.oding.gamesdk.callback.OUniLogoutCallBack;
import com.oding.gamesdk.callback.OUniPayCallBack;
import com.oding.gamesdk.model.params.OUniPayParams;
import com.oding.gamesdk.model.params.OUniRoleInfo;
import com.oding.gamesdk.model.params.OUniUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Auth, login, logout, pay and exit answer their callback before the method returns, with no
 * screen shown: auth only ever calls onAuthSuccess, login never calls onLoginCanceled, and pay
 * never calls onPayChecking.
 */
public class OUniApi {
    public static final int PAY_FAILED = 0;
    public static final int PAY_PAID = 1;
    public static final int PAY_CANCELLED = 2;

    /** Only a test sets these. */
    public static int payAnswer = PAY_FAILED;
    public static boolean loginFails = false;

    public static final List<String> calls = new ArrayList<>();
    public static final List<String[]> events = new ArrayList<>();
    public static OUniPayParams lastPay = null;
    public static OUniRoleInfo role = null;
    public static String roleUserName = null;
    public static OUniLogoutCallBack logoutCallBack = null;
    private static OUniUserInfo user = null;
    private static int guestCount = 0;

    public static void auth(Activity activity, String extra, OUniAuthCallBack callBack) {
        calls.add("auth");
        callBack.onAuthSuccess();
    }

    public static void registerLogoutCallBack(OUniLogoutCallBack callBack) {
        calls.add("registerLogoutCallBack");
        logoutCallBack = callBack;
    }

    public static void login(Activity activity, OUniLoginCallBack callBack) {
        calls.add("login");
        if (loginFails) {
            callBack.onLoginFailed();
            return;
        }
        guestCount++;
        // Each successful login makes a new guest: the first gives account "guest1" with user id
        // "100001", the second "guest2" with "100002", each with a fresh random token, so getPId
        // then answers "ouni-100001" and so on.
        user = new OUniUserInfo("guest" + guestCount, String.valueOf(100000 + guestCount),
                UUID.randomUUID().toString(), System.currentTimeMillis());
        callBack.onLoginSuccess(user);
    }

    public static void logoutAccount() {
        calls.add("logoutAccount");
        user = null;
        if (logoutCallBack != null) {
            logoutCallBack.onLogoutSuccess();
        }
    }

    public static String getPId() {
        return user == null ? "" : "ouni-" + user.getUserId();
    }

    public static boolean isLogin() {
        return user != null;
    }

    public static String getUserName() {
        return user == null ? "" : user.getUserName();
    }

    public static void pay(Activity activity, OUniPayParams params, OUniPayCallBack callBack) {
        calls.add("pay");
        lastPay = params;
        if (payAnswer == PAY_PAID) {
            callBack.onPaySuccess();
        } else if (payAnswer == PAY_CANCELLED) {
            callBack.onPayCancel();
        } else {
            callBack.onPayFailed();
        }
    }

    public static void setUserGameRole(Activity activity, String userName, OUniRoleInfo roleInfo) {
        calls.add("setUserGameRole");
        roleUserName = userName;
        role = roleInfo;
    }

    public static void submitEventInfo(Activity activity, String eventId, String eventInfo) {
        calls.add("submitEventInfo");
        events.add(new String[]{eventId, eventInfo});
    }

    public static void exit(Activity activity, OUniExitCallBack callBack) {
        calls.add("exit");
        callBack.onExit();
    }

    public static boolean isFunctionSupported(int type) {
        return false;
    }

    public static String callFunction(Activity activity, int type) {
        return "";
    }

    public static void onCreate(Activity activity) { calls.add("onCreate"); }

    public static void onStart(Activity activity) { calls.add("onStart"); }

    public static void onRestart(Activity activity) { calls.add("onRestart"); }

    public static void onResume(Activity activity) { calls.add("onResume"); }

    public static void onPause(Activity activity) { calls.add("onPause"); }

    public static void onStop(Activity activity) { calls.add("onStop"); }

    public static void onDestroy(Activity activity) { calls.add("onDestroy"); }

    public static void onNewIntent(Activity activity, Intent intent) { calls.add("onNewIntent"); }

    public static void onBackPressed() { calls.add("onBackPressed"); }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        calls.add("onRequestPermissionsResult " + requestCode);
    }
}
