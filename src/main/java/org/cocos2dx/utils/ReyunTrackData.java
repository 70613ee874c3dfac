/*
 * Keeps static tracking state for the game: an app key and a channel id with getters, an IsOpen
 * flag raised by the init chain, and a separate GE switch with its saved token, key, client id and
 * user name. init(Context) stores the context and passes the application context and APPKEY to
 * init(Context, String). That method fetches the device id from PSNative and hands it to
 * initWithTA, where IsOpen and mContext are set. InitGEWithToken has to run with a non-empty token
 * before the GE methods act, since each of them returns at once while isGEOpen is false. Those
 * with a body past that check catch any Throwable and print its stack trace.
 */
package org.cocos2dx.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class ReyunTrackData {

    /**
     * Holds the context from the latest init call. After init(Context) it ends up as the
     * application context, because initWithTA overwrites it.
     */
    static Context mContext;
    // AppKey的赋值
    static String APPKEY = "YOUR_REYUN_APPKEY";
    // ChannelId的赋值，渠道id用于标识app的某个渠道/来源
    static String CHANNELID = "_default_"; // _default_

    static String TAG = "ReyunTrackData";

    /**
     * Turned on by init(Context) and initWithTA and never turned off in this class; checkEnv
     * reports it.
     */
    public static boolean IsOpen = false;
    public static String GE_ACCESS_TOKEN = "";
    public static String GE_AES_KEY = "";
    public static String GE_CLIENT_ID = "";
    public static String GE_USER_CLIENT_NAME = "";
    /**
     * Gate for every GE method below except InitGEWithToken. Only InitGEWithToken sets it, and
     * only ever to true.
     */
    public static boolean isGEOpen = false;

    /**
     * Creates the instance on the first call and returns the same one afterwards; the instance
     * field is declared further down.
     */
    public static ReyunTrackData getInstance() {
        if (instance == null) {
            instance = new ReyunTrackData();
        }
        return instance;
    }

    public static String GetAPPKEY()
    {
        return APPKEY;
    }

    public static String GetCHANNELID()
    {
        return CHANNELID;
    }

    public static boolean checkEnv(){
        return IsOpen;
    }

    public static void init(Context context)
    {
        IsOpen = true;
        mContext = context;
        // The application context, not the given one, is passed on, so mContext finally holds the
        // application context.
        Application app = (Application)context.getApplicationContext();
        init(app, APPKEY);
    }

    public static void init(Context context, String appkey) {

        // The device id from PSNative becomes the distinct id handed to initWithTA.
        String te_distinct_id = PSNative.GetDeviceUDID();
        initWithTA(context, appkey, te_distinct_id);
    }

    public static void initWithTA(Context context, String appkey, String te_distinct_id) {

        IsOpen = true;
        mContext = context;
        return;
    }

    public static void setEvent(String eventName) {
        return;
    }

    public static void setAppDuration(int int32) {

    }

    public static void setPageDuration(String pageName, int int32) {
    }

    public static void setRegData(String strAccountId) {
        // Same device id lookup as init, here paired with the account id.
        String te_distinct_id = PSNative.GetDeviceUDID();
        setRegDataWithTA(strAccountId, te_distinct_id);
    }

    public static void setRegDataWithTA(String strAccountId, String te_distinct_id)
    {
        Log.d(TAG, "setRegData:" + strAccountId);
        Map<String, String> customMap = new HashMap<String, String>();
        customMap.put("param6", te_distinct_id);
        customMap.put("param7", strAccountId);
        return;
    }

    public static void setLoginData(String strAccountId) {
        Log.d(TAG, "setLoginData:" + strAccountId);

        return;
    }

    public static void setDQData(String strAccountId, String strOrderId, String lvl, float amount) {
    }

    public static void setDQStartData(String strAccountId, String strOrderId, String lvl, float amount) {
    }

    public static void setDebugMode(boolean bLog) {
    }

    public static void setPrintLog(boolean printToLog) {
    }

    public static void setMobDNAEnable(boolean isEnable) {
        Log.d(TAG, "setMobDNAEnable:" + isEnable);
    }

    public static void setProfile(Map<String, Object> dataDic) {

    }

    public static void setEventWithTA(String event_name, String strAction, String te_distinct_id) {
        Map<String, String> customMap = new HashMap<String, String>();
        customMap.put("param6", te_distinct_id);
        customMap.put("param7", strAction);
    }

    public static void setASAEnable(boolean isEnable) {
        Log.d(TAG, "setASAEnable:" + isEnable);
    }


    public static void exitSDK() {
        return;
    }

    public static String getVersion() {
        // A fixed version string; it is not read from any library.
        return "1.9.4";
    }

    private static ReyunTrackData instance = null;

    // region GE

    /**
     * 保存 token 和 key，token 非空时开启 GE
     */
    public static void InitGEWithToken(String accessToken, String aes_key){
        // Both values are stored even when GE stays closed. Only a token that is neither null nor
        // empty turns GE on, and nothing turns it off: InitGEWithToken("", k) leaves isGEOpen as
        // it was before the call.
        GE_ACCESS_TOKEN = accessToken;
        GE_AES_KEY = aes_key;
        if (!TextUtils.isEmpty(GE_ACCESS_TOKEN)){
            isGEOpen = true;
        }
    };

    public static void InitGravityEngine(final String clientId, String appId, String appIds, String aes_url, String serverName, String tid){
        if (!isGEOpen)return;

        try {
            // The client id is kept only when GE is open; with GE closed, GE_CLIENT_ID keeps its
            // old value.
            GE_CLIENT_ID = clientId;
            Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();

        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    };

    /**
     * 记录用户名（第二个参数）
     */
    public static void registerGravityEngineWithClientId(String aid, String name, String asa,
                                                         String version, String caid1, String caid2, String caid1_md5, String caid2_md5){
        if (!isGEOpen)return;
        try{
            GE_USER_CLIENT_NAME = name;

        }catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static void loginGravityEngineWithClientId(String accountid, String appId){
        if (!isGEOpen)return;
        try{
            Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();


        }catch (Throwable ex) {
            ex.printStackTrace();
        }

    };

    public static void logoutGE(){
        if (!isGEOpen)return;
        try{
            Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();

        }catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static void trackGEPayEventWithAmount(String orderid, String currencyType, String currencyAmount, String paymentType, int paymentAmount, String accountId, String appid){
        if (!isGEOpen)return;
        try {
            Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        }catch (Throwable ex){
            ex.printStackTrace();
        }
    }

    public static void setGESuperProperties(final String key, String value){
        if (!isGEOpen)return;
        try {
            JSONObject object = new JSONObject();
            // JSONObject.put throws JSONException for a null key; the catch below prints the
            // exception instead of passing it on.
            object.put(key,value);

        }catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static void unsetGESuperProperties(String key){
        if(!isGEOpen)return;

    }

    public static void clearGESuperProperties(){
        if (!isGEOpen)return;

    }

    public static void flushGE(){
        if (!isGEOpen)return;

    }

    public static void timeEventGE(final String eventName){
        if (!isGEOpen)return;

    }

    public static void trackGE(String event_name){
        if (!isGEOpen)return;


    }

    public static void trackCustomGE(final String jsonString){
        if (!isGEOpen)return;



    }

    public static void BindTAThirdPlatformWithAccountId(String appid , String appSecret){
        if (!isGEOpen)return;
    }
    // endregion

}
