/*
 * Connects the game's script side to the OUniApi SDK: requests come in as method calls or string
 * maps, and results go back out as TL3rdSDKManager status codes sent through TL3rdSDKHelper. An
 * Activity stored once by init or staticInit is held in a static field and used by every later SDK
 * call, so one of them must run before onCreate or any request. Login, logout, pay, role
 * submission, the exit dialog and event submission are posted to the UI thread, while lifecycle
 * hooks call OUniApi directly on the caller's thread. onCreate also starts one-time SDK setup:
 * auth, plus a logout listener that reports logouts to the game. Exceptions are caught, sent to
 * CrashReport (except in onResume) and logged, and are never thrown back to the caller.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.oding.gamesdk.api.OUniApi;
import com.oding.gamesdk.callback.OUniAuthCallBack;
import com.oding.gamesdk.callback.OUniExitCallBack;
import com.oding.gamesdk.callback.OUniLoginCallBack;
import com.oding.gamesdk.callback.OUniLogoutCallBack;
import com.oding.gamesdk.callback.OUniPayCallBack;
import com.oding.gamesdk.model.params.OUniPayParams;
import com.oding.gamesdk.model.params.OUniRoleInfo;
import com.oding.gamesdk.model.params.OUniUserInfo;
import com.uqm.crashsight.crashreport.CrashReport;

import java.util.Arrays;
import java.util.HashMap;

import org.cocos2dx.sdk.TL3rdSDKHelper;
import org.cocos2dx.sdk.TL3rdSDKManager;
import org.json.JSONObject;

public class TL3rdSDKManagerYouLong extends TL3rdSDKManager {

    /**
     * Shared by every instance and every static helper. It stays null until init or staticInit
     * runs, and each posted Runnable reads it when it runs, not when it is posted.
     */
    private static Activity mActivity = null;
    /**
     * Makes the auth and logout-listener setup in initSdk happen at most once per process, however
     * many times onCreate runs.
     */
    private static boolean sdkInited = false;
    /**
     * init and staticInit share this flag, so whichever runs first sets mActivity, and later calls
     * to either one return without replacing it.
     */
    public static boolean inited = false;

    /**
     * data is the JSON text built in login's onLoginSuccess. The other result helpers below send
     * an empty string instead.
     */
    void onMyLoginSuccess(String data)
    {
        TL3rdSDKHelper.CallLoginCallback(TL3rdSDKManager.THIRD_SDK_USER_LOGIN_SUCCESS,data);
    }

    void onMyLoginFailed()
    {
        TL3rdSDKHelper.CallLoginCallback(TL3rdSDKManager.THIRD_SDK_USER_LOGIN_FAIL,"");
    }

    /**
     * Logout goes out on the user callback channel, not the login channel, so the game has to
     * listen on both.
     */
    void onMyLogout()
    {
        TL3rdSDKHelper.CallUserCallback(TL3rdSDKManager.THIRD_SDK_USER_LOGOUT_SUCCESS,"");
    }

    /**
     * The three pay helpers share the pay channel and differ only in status code. None of them
     * carries order details.
     */
    void onMyPaySuccess()
    {
        TL3rdSDKHelper.CallPayCallback(TL3rdSDKManager.THIRD_SDK_PAY_SUCCESS,"");
    }

    void onMyPayFailed()
    {
        TL3rdSDKHelper.CallPayCallback(TL3rdSDKManager.THIRD_SDK_PAY_FAIL,"");
    }

    void onMyPayCancel()
    {
        TL3rdSDKHelper.CallPayCallback(TL3rdSDKManager.THIRD_SDK_PAY_CANCEL,"");
    }

    /**
     * Only showExitDlg's exit callback calls this. onAppTerminal's exit callback only logs.
     */
    void onUserExit()
    {
        TL3rdSDKHelper.CallUserCallback(TL3rdSDKManager.THIRD_SDK_USER_EXIT_PAGE,"");
    }

    void onQueryBack(String strRsp)
    {
        TL3rdSDKHelper.CallUserCallback(TL3rdSDKManager.THIRD_SDK_USER_ANTIADDICTION_QUERY,strRsp);
    }

    /**
     * Static, unlike the other helpers, so it can be called without an instance.
     */
    static void onUserEvent(String strRetData)
    {
        TL3rdSDKHelper.CallUserCallback(TL3rdSDKManager.THIRD_SDK_CUSTOM_EVENT,strRetData);
    }

    /**
     * All three levels use the same tag, so one logcat filter shows every line this class writes.
     */
    public static void log_d(String msg){Log.d("[OUniApi-pisces]", msg);}
    public static void log_i(String msg){Log.i("[OUniApi-pisces]", msg);}
    public static void log_e(String msg){Log.e("[OUniApi-pisces]", msg);}

    @Override
    public void init(Activity activity)
    {
        // Because of this guard, a second call with a different Activity is ignored.
        if(inited) return;
        inited = true;

        mActivity = activity;
        log_i("init " + ((mActivity == null) ? "null" : mActivity.toString()));
    }

    /**
     * The same as init, but callable before any instance exists. It shares the inited guard with
     * init.
     */
    public static void staticInit(Activity activity)
    {
        if(inited) return;
        inited = true;

        mActivity = activity;
        log_i("staticInit " + ((mActivity == null) ? "null" : mActivity.toString()));
    }

    public void initSdk()
    {
        // The flag is set before the Runnable runs, so if auth or registration throws inside it, a
        // later call does not try again.
        if(sdkInited) return;
        sdkInited = true;

        log_i("initSdk " + ((mActivity == null) ? "null" : mActivity.toString()));

        // mActivity must already be set here, because it is dereferenced right away to post the
        // work.
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The auth outcome is only logged. Nothing is sent to the game, and login does
                    // not wait for it.
                    OUniApi.auth(mActivity, null, new OUniAuthCallBack()
                    {
                        @Override
                        public void onAuthSuccess()
                        {
                            log_i("initSdk - onAuthSuccess");
                        }

                        @Override
                        public void onAuthFailed()
                        {
                            log_e("initSdk - onAuthFailed");
                        }
                    });

                    // This listener is the only path that reports logouts to the game, including
                    // those started by logout(). Only onLogoutSuccess is passed on; switch and
                    // failure are only logged.
                    OUniApi.registerLogoutCallBack(new OUniLogoutCallBack()
                    {
                        @Override
                        public void onSwitch()
                        {
                            log_i("logout - onSwitch");
                        }

                        @Override
                        public void onLogoutSuccess()
                        {
                            log_i("logout - onLogoutSuccess");

                            // Called from the anonymous class, so it runs on the enclosing manager
                            // instance whose initSdk registered this listener.
                            onMyLogout();
                        }

                        @Override
                        public void onLogoutFail()
                        {
                            log_e("logout - onLogoutFail");
                        }
                    });
                }
                catch (Exception e)
                {
                    CrashReport.postCatchedException(e);
                    log_e(e.getMessage() + Arrays.toString(e.getStackTrace()));
                }
            }
        });
    }

    @Override
    public void login()
    {
        log_i("login");

        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Of the three outcomes, only success and failure reach the game. A cancelled
                    // login is only logged, so the game gets no login callback at all.
                    OUniApi.login(mActivity, new OUniLoginCallBack()
                    {
                        @Override
                        public void onLoginSuccess(OUniUserInfo oUniUserInfo)
                        {
                            // If any put throws, the keys after it are skipped, but the partly
                            // filled object is still serialised and sent as a success.
                            JSONObject data = new JSONObject();
                            try {
                                data.put("account", oUniUserInfo.getAccount());
                                data.put("userId", oUniUserInfo.getUserId());
                                data.put("userName", oUniUserInfo.getUserName());
                                data.put("img", oUniUserInfo.getImg());
                                data.put("tele", oUniUserInfo.getTele());
                                data.put("token", oUniUserInfo.getToken());
                                data.put("lastLoginTime", oUniUserInfo.getLastLoginTime());
                                data.put("gameToken", oUniUserInfo.getGameToken());
                                data.put("gameId", oUniUserInfo.getGameId());
                                data.put("gameName", oUniUserInfo.getGameName());
                                // pid comes from a static SDK call, not from the user info object
                                // the callback received.
                                data.put("pid", OUniApi.getPId());
                            } catch (Exception e) {
                                CrashReport.postCatchedException(e);
                                log_e(e.getMessage() + Arrays.toString(e.getStackTrace()));
                            }
                            String strRet = data.toString();

                            // Logs "*" in place of the JSON, so the token fields stay out of the
                            // log.
                            log_i("login - onLoginSuccess: *");

                            onMyLoginSuccess(strRet);
                        }

                        @Override
                        public void onLoginFailed()
                        {
                            log_e("login - onLoginFailed");

                            onMyLoginFailed();
                        }

                        @Override
                        public void onLoginCanceled()
                        {
                            log_i("login - onLoginCanceled");
                        }
                    });
                }
                catch (Exception e)
                {
                    CrashReport.postCatchedException(e);
                    log_e(e.getMessage() + Arrays.toString(e.getStackTrace()));
                }
            }
        });
    }

    @Override
    public void logout()
    {
        log_i("logout");

        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The result is not reported here. It comes back through the logout listener
                    // registered in initSdk, so logouts reach the game only after initSdk has run.
                    OUniApi.logoutAccount();
                }
                catch (Exception e)
                {
                    CrashReport.postCatchedException(e);
                    log_e(e.getMessage() + Arrays.toString(e.getStackTrace()));
                }
            }
        });
    }

    @Override
    public void pay(final HashMap<String, String> data)
    {
        log_i("pay");

        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Logs the whole request map at debug level before any parsing.
                    log_d("pay " + data.toString());

                    OUniPayParams oUniPayParams = new OUniPayParams();
                    oUniPayParams.setUserName(data.get("userName"));
                    // amount is the only parsed field. A missing or non-numeric value, such as
                    // "6.x", throws before OUniApi.pay is called, and the catch below sends a pay
                    // failure. "6" becomes 6.0. Any other missing key just passes null to its
                    // setter.
                    oUniPayParams.setAmount(Double.valueOf(data.get("amount")));
                    oUniPayParams.setOrderId(data.get("orderId"));
                    oUniPayParams.setGameName(data.get("gameName"));
                    oUniPayParams.setRoleId(data.get("roleId"));
                    oUniPayParams.setRoleName(data.get("roleName"));
                    oUniPayParams.setGameServerId(data.get("gameServerId"));
                    oUniPayParams.setGameServerName(data.get("gameServerName"));
                    oUniPayParams.setProductId(data.get("productId"));
                    oUniPayParams.setProductName(data.get("productName"));
                    oUniPayParams.setProductDesc(data.get("productDesc"));
                    oUniPayParams.setOrderTime(data.get("orderTime"));
                    oUniPayParams.setExtra(data.get("extra"));
                    oUniPayParams.setCurrency(data.get("currency"));

                    OUniApi.pay(mActivity, oUniPayParams, new OUniPayCallBack()
                    {
                        @Override
                        public void onPaySuccess()
                        {
                            log_i("pay - onPaySuccess");

                            onMyPaySuccess();
                        }

                        @Override
                        public void onPayFailed()
                        {
                            log_e("pay - onPayFailed");

                            onMyPayFailed();
                        }

                        @Override
                        public void onPayCancel()
                        {
                            log_i("pay - onPayCancel");

                            onMyPayCancel();
                        }

                        // A checking state sends nothing to the game. It has to wait for a later
                        // success, failure or cancel callback.
                        @Override
                        public void onPayChecking()
                        {
                            log_i("pay - onPayChecking");
                        }
                    });
                }
                catch (Exception e)
                {
                    CrashReport.postCatchedException(e);
                    log_e(e.getMessage() + Arrays.toString(e.getStackTrace()));

                    // An exception while building or starting the payment still gives the game a
                    // pay-fail result, so it is not left waiting for one.
                    onMyPayFailed();
                }
            }
        });
    }

    @Override
    public void submitData(final HashMap<String, String> data)
    {
        log_i("submitData");

        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Unlike pay, a failure in this method sends no callback to the game. It is
                    // only reported and logged.
                    log_d("submitData " + data.toString());

                    OUniRoleInfo oUniRoleInfo = new OUniRoleInfo();

                    // submitType and roleLevel must both be present and parse as integers.
                    // Otherwise Integer.valueOf throws, the catch below runs, and setUserGameRole
                    // is never called.
                    oUniRoleInfo.setSubmitType(Integer.valueOf(data.get("submitType")));
                    oUniRoleInfo.setServiceId(data.get("serviceId"));
                    oUniRoleInfo.setServiceName(data.get("serviceName"));
                    oUniRoleInfo.setRoleName(data.get("roleName"));
                    oUniRoleInfo.setRoleId(data.get("roleId"));
                    oUniRoleInfo.setRoleLevel(Integer.valueOf(data.get("roleLevel")));

                    // Optional keys are set only when present, so absent ones keep whatever
                    // default OUniRoleInfo has. A key that is present with a null value still
                    // passes null.
                    if (data.containsKey("roleCreateTime")) oUniRoleInfo.setRoleCreateTime(data.get("roleCreateTime"));
                    if (data.containsKey("otherJsonData")) oUniRoleInfo.setOtherJsonData(data.get("otherJsonData"));
                    if (data.containsKey("balance")) oUniRoleInfo.setBalance(data.get("balance"));
                    if (data.containsKey("partyRoleName")) oUniRoleInfo.setPartyRoleName(data.get("partyRoleName"));
                    if (data.containsKey("partyRoleId")) oUniRoleInfo.setPartyRoleId(data.get("partyRoleId"));
                    if (data.containsKey("partyName")) oUniRoleInfo.setPartyName(data.get("partyName"));
                    if (data.containsKey("partyId")) oUniRoleInfo.setPartyId(data.get("partyId"));
                    if (data.containsKey("profession")) oUniRoleInfo.setProfession(data.get("profession"));
                    if (data.containsKey("professionId")) oUniRoleInfo.setProfessionId(data.get("professionId"));
                    if (data.containsKey("roleGender")) oUniRoleInfo.setRoleGender(data.get("roleGender"));
                    if (data.containsKey("rolePower")) oUniRoleInfo.setRolePower(data.get("rolePower"));
                    if (data.containsKey("vipLevel")) oUniRoleInfo.setVipLevel(data.get("vipLevel"));
                    if (data.containsKey("roleIP")) oUniRoleInfo.setRoleIP(data.get("roleIP"));
                    if (data.containsKey("roleCoord")) oUniRoleInfo.setRoleCoord(data.get("roleCoord"));
                    if (data.containsKey("towerLevel")) oUniRoleInfo.setTowerLevel(data.get("towerLevel"));
                    if (data.containsKey("country")) oUniRoleInfo.setCountry(data.get("country"));
                    if (data.containsKey("offLineTime")) oUniRoleInfo.setOffLineTime(data.get("offLineTime"));
                    // Only onLineState among the optional keys is parsed. A present but
                    // non-integer value, such as "on", aborts the whole submission.
                    if (data.containsKey("onLineState")) oUniRoleInfo.setOnLineState(Integer.valueOf(data.get("onLineState")));

                    // userName is passed alongside the role info object rather than stored in it.
                    // If it is missing, null is passed.
                    OUniApi.setUserGameRole(mActivity, data.get("userName"), oUniRoleInfo);
                }
                catch (Exception e)
                {
                    CrashReport.postCatchedException(e);
                    log_e(e.getMessage() + Arrays.toString(e.getStackTrace()));
                }
            }
        });
    }

    @Override
    public void showExitDlg()
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Only onExit is reported to the game, as an exit-page event. Any other result
                    // of the dialog sends nothing.
                    OUniApi.exit(mActivity, new OUniExitCallBack()
                    {
                        @Override
                        public void onExit()
                        {
                            onUserExit();
                        }
                    });
                }
                catch (Exception e)
                {
                    CrashReport.postCatchedException(e);
                    log_e(e.getMessage() + Arrays.toString(e.getStackTrace()));
                }
            }
        });
    }

    @Override
    public void queryCertificationInfo(HashMap<String, String> data)
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
            }
        });
    }

    //static method

    public static boolean isLogin()
    {
        // Runs on the caller's thread and does not touch mActivity, so it works before init.
        return OUniApi.isLogin();
    }

    public static String getUserName()
    {
        return OUniApi.getUserName();
    }

    /**
     * Static, but it still needs mActivity from init or staticInit, because it posts to that
     * Activity's UI thread.
     */
    public static void submitEvent(final String eventId, final String eventInfo)
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    OUniApi.submitEventInfo(mActivity, eventId, eventInfo);
                }
                catch (Exception e)
                {
                    CrashReport.postCatchedException(e);
                    log_e(e.getMessage() + Arrays.toString(e.getStackTrace()));
                }
            }
        });
    }

    public static boolean isFunctionSupported(int iType)
    {
        return OUniApi.isFunctionSupported(iType);
    }

    /**
     * An unsupported type returns "" without calling the SDK, so callers see the same value for
     * "unsupported" and for an empty result.
     */
    public static String callFunction(int iType)
    {
        if (OUniApi.isFunctionSupported(iType))
        {
            return OUniApi.callFunction(mActivity, iType);
        }
        return "";
    }

    //-------------------------------------------------------------------------------
    public void hideFloat()
    {
    }

    public void showFloat()
    {
    }

    public void destroyFloat()
    {
    }

    @Override
    public void switchAccount()
    {
    }

    @Override
    public void onEndBuy(boolean fromColorfulClaw)
    {
    }

    @Override
    public void openCertification(HashMap<String, String> params)
    {
    }

    /**
     * 生命周期 --------------------------------------------------------------------------------------
     */

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Unlike the request methods, lifecycle hooks call the SDK on whatever thread invokes them
        // rather than posting to the UI thread.
        log_i("onCreate " + ((mActivity == null) ? "null" : mActivity.toString()));

        try
        {
            // The SDK's onCreate runs before initSdk. If it throws, initSdk is skipped this time,
            // and sdkInited stays false so a later onCreate can try again.
            OUniApi.onCreate(mActivity);

            this.initSdk();
        }
        catch (Exception e)
        {
            CrashReport.postCatchedException(e);
            log_e(e.getMessage() + Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    public void onStart()
    {
        log_i("onStart");

        try
        {
            OUniApi.onStart(mActivity);
        }
        catch (Exception e)
        {
            CrashReport.postCatchedException(e);
            log_e(e.getMessage() + Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    public void onRestart()
    {
        log_i("onRestart");

        try
        {
            OUniApi.onRestart(mActivity);
        }
        catch (Exception e)
        {
            CrashReport.postCatchedException(e);
            log_e(e.getMessage() + Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    public void onPause()
    {
        log_i("onPause");

        try
        {
            OUniApi.onPause(mActivity);
        }
        catch (Exception e)
        {
            CrashReport.postCatchedException(e);
            log_e(e.getMessage() + Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    public void onResume()
    {
        log_i("onResume");

        // Unlike the other hooks, a failure here is only logged and is not posted to CrashReport.
        try
        {
            OUniApi.onResume(mActivity);
        }
        catch (Exception e)
        {
            log_e(e.getMessage() + Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    public void onStop()
    {
        log_i("onStop");

        try
        {
            OUniApi.onStop(mActivity);
        }
        catch (Exception e)
        {
            CrashReport.postCatchedException(e);
            log_e(e.getMessage() + Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    public void onDestroy()
    {
        log_i("onDestroy");

        try
        {
            OUniApi.onDestroy(mActivity);
        }
        catch (Exception e)
        {
            CrashReport.postCatchedException(e);
            log_e(e.getMessage() + Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        log_i("onNewIntent");

        try
        {
            OUniApi.onNewIntent(mActivity, intent);
        }
        catch (Exception e)
        {
            CrashReport.postCatchedException(e);
            log_e(e.getMessage() + Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    public void onBackPressed()
    {
        log_i("onBackPressed");

        try
        {
            // After the SDK handles back, onAppTerminal always starts the SDK exit flow as well.
            OUniApi.onBackPressed();

            this.onAppTerminal();
        }
        catch (Exception e)
        {
            CrashReport.postCatchedException(e);
            log_e(e.getMessage() + Arrays.toString(e.getStackTrace()));
        }
    }

    /**
     * Starts the same SDK exit flow as showExitDlg, but it runs directly on the caller's thread,
     * and its onExit only logs, so the game is not told of the exit.
     */
    public void onAppTerminal()
    {
        log_i("onAppTerminal");

        try
        {
            OUniApi.exit(mActivity, new OUniExitCallBack()
            {
                @Override
                public void onExit()
                {
                    log_i("onAppTerminal - onExit");
                }
            });
        }
        catch (Exception e)
        {
            CrashReport.postCatchedException(e);
            log_e(e.getMessage() + Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        log_i("onActivityResult");

        try
        {
            // Passes the result through unchanged, so results for SDK-started activities reach
            // OUniApi.
            OUniApi.onActivityResult(mActivity, requestCode, resultCode, data);
        }
        catch (Exception e)
        {
            CrashReport.postCatchedException(e);
            log_e(e.getMessage() + Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        log_i("onRequestPermissionsResult");

        try
        {
            // Passes the permission result through unchanged, so permission requests made by the
            // SDK can finish.
            OUniApi.onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
        }
        catch (Exception e)
        {
            CrashReport.postCatchedException(e);
            log_e(e.getMessage() + Arrays.toString(e.getStackTrace()));
        }
    }
}
