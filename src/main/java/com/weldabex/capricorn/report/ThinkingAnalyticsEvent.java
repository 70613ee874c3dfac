/*
 * Wraps one ThinkingAnalyticsSDK instance behind static methods that take plain strings, mostly
 * JSON text, and turn them into SDK calls. init builds the instance from APP_ID and SRV_URL, then
 * identifies the visitor, turns on automatic collection, installs the dynamic property callback
 * and sends a first-install event. Every other method that uses the SDK first checks valid(), so
 * calls made before a successful init, or while IsOpen is false, do nothing and return an empty
 * value or null. Exceptions are caught and printed rather than thrown, and the DebugLog flag
 * decides whether argument values reach the log or are masked with an asterisk.
 */
package com.weldabex.capricorn.report;

import android.content.Context;
import android.util.Log;

import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.TDFirstEvent;
import cn.thinkingdata.analytics.TDOverWritableEvent;
import cn.thinkingdata.analytics.TDUpdatableEvent;
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsEvent {

    /**
     * Tag shared by the three log helpers below; these always write through android.util.Log, and
     * DebugLog only changes what message text they are given.
     */
    private static String _tag = "数数 ThinkingAnalytics";
    public static void log_d(String message)
    {
        Log.d(_tag, message);
    }
    public static void log_i(String message)
    {
        Log.i(_tag, message);
    }
    public static void log_e(String message)
    {
        Log.e(_tag, message);
    }

    /**
     * Assigned only in init, together with _sdkIns; valid() needs both non-null, and nothing in
     * this class clears them, so once both are set init refuses to run again.
     */
    private static Context _context;
    private static ThinkingAnalyticsSDK _sdkIns;

    /**
     * Raw JSON text for the dynamic super properties; it is stored unparsed by
     * setDynamicSuperPropertiesJsonStr and parsed afresh each time the SDK asks the tracker
     * installed by setDynamicSuperPropertiesTracker.
     */
    private static String _dynamicPropJsonStr = "{}";

    //可控制运行
    public static boolean IsOpen = true;
    /**
     * init reads both flags, so they must be set, directly or through debugLog() and debugSdk(),
     * before init to change how the SDK is set up; DebugLog is also read by every logging branch
     * at call time.
     */
    public static boolean DebugLog;//详细log打印
    public static boolean DebugSdk;//调试模式
    /**
     * Both must be non-empty before init, or it stops with "invalid config"; a null value throws
     * inside init's try block and is caught, which also leaves the SDK unbuilt.
     */
    public static String APP_ID = "";
    public static String SRV_URL = "";

    //初始化，会进行一些自定义覆盖
    public static void init(Context context, String visitorId)
    {
        ThinkingAnalyticsEvent.log_i("init");
        try {
            // A repeated call is not an error: init logs and returns, leaving the existing
            // instance and its settings in place.
            if (valid()) {
                ThinkingAnalyticsEvent.log_i("init failed: repeatly init");
                return ;
            }
            if (!IsOpen) {
                ThinkingAnalyticsEvent.log_e("init failed: not open");
                return ;
            }

            // The context is stored before the null and config checks; if a later check fails,
            // _sdkIns stays null, so valid() is still false and init can be called again.
            ThinkingAnalyticsEvent._context = context;
            if (ThinkingAnalyticsEvent._context == null) {
                ThinkingAnalyticsEvent.log_e("init failed: no context");
                return ;
            }

            if (APP_ID.length() == 0 || SRV_URL.length() == 0)
            {
                ThinkingAnalyticsEvent.log_e("init failed: invalid config");
                return ;
            }

            TDConfig config = TDConfig.getInstance(_context, APP_ID, SRV_URL);

            if (DebugLog) {
                ThinkingAnalyticsEvent.log_i("init, enable log");
                ThinkingAnalyticsSDK.enableTrackLog(true);
            }

            // DEBUG_ONLY is set on the config before the instance is created from it, so changing
            // DebugSdk after init does not affect this instance.
            if (ThinkingAnalyticsEvent.DebugSdk) {
                ThinkingAnalyticsEvent.log_i("init, enable debug");
                config.setMode(TDConfig.ModeEnum.DEBUG_ONLY);
            }

            //实例化TA
            ThinkingAnalyticsEvent._sdkIns = ThinkingAnalyticsSDK.sharedInstance(config);

            // A null visitorId skips identify. identify and the three setup calls below each run
            // their own valid() check, which passes only because _sdkIns was assigned just before,
            // so they must stay after sharedInstance.
            if (visitorId != null) {
                ThinkingAnalyticsEvent.identify(visitorId);
            }

            //自动采集
            enableAutoTrack();

            //动态公共事件属性
            setDynamicSuperPropertiesTracker();

            //首次安装自定义
            trackFirstEvent("new_device", "{}", getDeviceId());
        } catch (Exception e) {
            // Any exception in setup ends init here; if it comes after _sdkIns is assigned,
            // valid() is already true, and a second init will refuse to run.
            e.printStackTrace();
        }

    }

    /**
     * True only when IsOpen is set and init has stored both the context and the SDK instance;
     * turning IsOpen off later makes every wrapper call a no-op without dropping the instance.
     */
    public static boolean valid()
    {
        boolean result = false;
        try {
            if (IsOpen && _context != null && _sdkIns != null) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //用户识别
    public static void identify(String accountId) {
        try {
            if(!valid())
            {
                return ;
            }

            // With DebugLog off, the account id is replaced by an asterisk so it never reaches the
            // log; the other methods that take arguments use the same pattern.
            if (DebugLog) {
                ThinkingAnalyticsEvent.log_d("identify: id=" + accountId);
            } else {
                ThinkingAnalyticsEvent.log_i("identify: *");
            }

            ThinkingAnalyticsEvent._sdkIns.identify(accountId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取用户匿名id
    public static String getDistinctId() {
        try {
            if(!valid())
            {
                // An empty string is returned both when not initialised and when the SDK call
                // throws, so callers cannot tell these cases apart from an empty id.
                return "";
            }
            ThinkingAnalyticsEvent.log_i("getDistinctId");

            return ThinkingAnalyticsEvent._sdkIns.getDistinctId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //帐号登录
    public static void login(String accountId) {
        try {
            if(!valid())
            {
                return ;
            }

            if (DebugLog) {
                ThinkingAnalyticsEvent.log_d("login: id=" + accountId);
            } else {
                ThinkingAnalyticsEvent.log_i("login: *");
            }

            // The id is passed to the SDK unchanged, with no check for null or empty text.
            ThinkingAnalyticsEvent._sdkIns.login(accountId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //帐号登出
    public static void logout() {
        try {
            if(!valid())
            {
                return ;
            }

            ThinkingAnalyticsEvent.log_i("logout");

            ThinkingAnalyticsEvent._sdkIns.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 事件统计
    public static void track(String eventName, String properties) throws JSONException {
        // The declared JSONException never escapes because the catch takes every Exception, yet
        // Java still makes callers handle or declare it; the same holds for the other methods with
        // that clause.
        try {
            if(!valid())
            {
                return ;
            }

            if (DebugLog) {
                ThinkingAnalyticsEvent.log_d("track: event=" + eventName + ", jsonStr=" + properties);
            } else {
                ThinkingAnalyticsEvent.log_i("track: *");
            }

            // properties must be JSON object text; an empty or malformed string makes this
            // constructor throw, and the event is dropped after the stack trace is printed.
            JSONObject jsonObj = new JSONObject(properties);

            ThinkingAnalyticsEvent._sdkIns.track(eventName, jsonObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //预置属性 (公共属性)
    public static void setSuperProperties(String properties) throws JSONException {
        try {
            if(!valid())
            {
                return ;
            }

            if (DebugLog) {
                ThinkingAnalyticsEvent.log_d("setSuperProperties: jsonStr=" + properties);
            } else {
                ThinkingAnalyticsEvent.log_i("setSuperProperties: *");
            }


            // Parsed the same way as in track; invalid text never reaches the SDK, so the existing
            // super properties stay as they were.
            JSONObject jsonObj = new JSONObject(properties);
            ThinkingAnalyticsEvent._sdkIns.setSuperProperties(jsonObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //清除公共属性
    public static void unsetSuperProperty(String name) {
        try {
            if(!valid())
            {
                return ;
            }

            if (DebugLog) {
                ThinkingAnalyticsEvent.log_d("unsetSuperProperty: key=" + name);
            } else {
                ThinkingAnalyticsEvent.log_i("unsetSuperProperty: *");
            }
            // The key goes straight to the SDK without a null or empty check.
            ThinkingAnalyticsEvent._sdkIns.unsetSuperProperty(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //清除所有公共属性
    public static void clearSuperProperties() {
        try {
            if(!valid())
            {
                return ;
            }

            ThinkingAnalyticsEvent.log_i("clearSuperProperties");

            ThinkingAnalyticsEvent._sdkIns.clearSuperProperties();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取公共属性
    public static JSONObject getSuperProperties() {
        try {
            if(!valid())
            {
                // Returns null when not initialised, unlike the string getters in this class,
                // which return an empty string.
                return null;
            }

            ThinkingAnalyticsEvent.log_i("getSuperProperties");

            return ThinkingAnalyticsEvent._sdkIns.getSuperProperties();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getSuperPropertiesJsonStr() {
        try {
            if(!valid())
            {
                return "";
            }

            ThinkingAnalyticsEvent.log_i("getSuperPropertiesJsonStr for lua");

            // An empty SDK result becomes "{}", while an empty string means not initialised or a
            // failure, including a null result whose toString throws and is caught.
            return ThinkingAnalyticsEvent._sdkIns.getSuperProperties().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //动态公共属性
    public static void setDynamicSuperPropertiesTracker(){
        try {
            if(!valid())
            {
                return ;
            }

            ThinkingAnalyticsEvent.log_i("setDynamicSuperPropertiesTracker");
            // The tracker reads the static _dynamicPropJsonStr on every callback, so later
            // setDynamicSuperPropertiesJsonStr calls take effect without installing it again.
            ThinkingAnalyticsEvent._sdkIns.setDynamicSuperPropertiesTracker(
                    new ThinkingAnalyticsSDK.DynamicSuperPropertiesTracker() {
                        @Override
                        public JSONObject getDynamicSuperProperties() {
                            if (DebugLog) {
                                ThinkingAnalyticsEvent.log_d("getDynamicSuperProperties: _dynamicPropJsonStr=" + _dynamicPropJsonStr);
                            } else {
                                ThinkingAnalyticsEvent.log_i("getDynamicSuperProperties: *");
                            }

                            JSONObject jsonObj = null;
                            try {
                                // Malformed text makes the callback return null to the SDK; the
                                // stored string stays as it is until it is replaced.
                                jsonObj = new JSONObject(_dynamicPropJsonStr);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return jsonObj;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDynamicSuperPropertiesJsonStr(String properties) {
        try {
            if(!valid())
            {
                return ;
            }

            if (DebugLog) {
                ThinkingAnalyticsEvent.log_d("setDynamicSuperPropertiesJsonStr: jsonStr=" + properties);
            } else {
                ThinkingAnalyticsEvent.log_i("setDynamicSuperPropertiesJsonStr: *");
            }

            // No parsing here, so bad JSON is accepted and only shows up when the tracker runs;
            // because of the valid() check, a value set before init is discarded and the tracker
            // starts from "{}".
            _dynamicPropJsonStr = properties;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //事件计时
    public static void timeEvent(String eventName)
    {
        try {
            if(!valid())
            {
                return ;
            }

            if (DebugLog) {
                ThinkingAnalyticsEvent.log_d("timeEvent: event=" + eventName);
            } else {
                ThinkingAnalyticsEvent.log_i("timeEvent: *");
            }

            // Timing starts here for the named event; the name is passed on unchecked.
            ThinkingAnalyticsEvent._sdkIns.timeEvent(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //用户属性
    public static void user_set(String properties) throws JSONException {
        // user_set, user_setOnce, user_add, user_append and user_uniqAppend all follow the track
        // pattern: parse the text into a JSON object, then pass it to the SDK method with the same
        // name.
        try {
            if(!valid())
            {
                return ;
            }

            if (DebugLog) {
                ThinkingAnalyticsEvent.log_d("user_set: jsonStr=" + properties);
            } else {
                ThinkingAnalyticsEvent.log_i("user_set: *");
            }

            JSONObject jsonObj = new JSONObject(properties);
            ThinkingAnalyticsEvent._sdkIns.user_set(jsonObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void user_setOnce(String properties) throws JSONException {
        try {
            if(!valid())
            {
                return ;
            }

            if (DebugLog) {
                ThinkingAnalyticsEvent.log_d("user_setOnce: jsonStr=" + properties);
            } else {
                ThinkingAnalyticsEvent.log_i("user_setOnce: *");
            }

            JSONObject jsonObj = new JSONObject(properties);
            ThinkingAnalyticsEvent._sdkIns.user_setOnce(jsonObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void user_add(String properties) throws JSONException {
        try {
            if(!valid())
            {
                return ;
            }

            if (DebugLog) {
                ThinkingAnalyticsEvent.log_d("user_add: jsonStr=" + properties);
            } else {
                ThinkingAnalyticsEvent.log_i("user_add: *");
            }

            JSONObject jsonObj = new JSONObject(properties);
            ThinkingAnalyticsEvent._sdkIns.user_add(jsonObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void user_unset(String key) {
        try {
            if(!valid())
            {
                return ;
            }

            if (DebugLog) {
                ThinkingAnalyticsEvent.log_d("user_unset: key=" + key);
            } else {
                ThinkingAnalyticsEvent.log_i("user_unset: *");
            }

            // The key is passed unchecked, as in unsetSuperProperty.
            ThinkingAnalyticsEvent._sdkIns.user_unset(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void user_delete() {
        try {
            if(!valid())
            {
                return ;
            }
            ThinkingAnalyticsEvent.log_i("user_delete");
            // Takes no arguments, so nothing is masked in the log.
            ThinkingAnalyticsEvent._sdkIns.user_delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void user_append(String properties) throws JSONException {
        try {
            if(!valid())
            {
                return ;
            }

            if (DebugLog) {
                ThinkingAnalyticsEvent.log_d("user_append: jsonStr=" + properties);
            } else {
                ThinkingAnalyticsEvent.log_i("user_append: *");
            }

            JSONObject jsonObj = new JSONObject(properties);
            ThinkingAnalyticsEvent._sdkIns.user_append(jsonObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void user_uniqAppend(String properties) throws JSONException {
        try {
            if(!valid())
            {
                return ;
            }

            if (DebugLog) {
                ThinkingAnalyticsEvent.log_d("user_uniqAppend: jsonStr=" + properties);
            } else {
                ThinkingAnalyticsEvent.log_i("user_uniqAppend: *");
            }

            JSONObject jsonObj = new JSONObject(properties);
            _sdkIns.user_uniqAppend(jsonObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //自动采集
    public static void enableAutoTrack() {
        try {
            if(!valid())
            {
                return ;
            }
            ThinkingAnalyticsEvent.log_i("enableAutoTrack");

            // A new list is built on each call; init enables these six kinds of automatic
            // collection once the instance exists, and a later call passes the same list again.
            List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<ThinkingAnalyticsSDK.AutoTrackEventType>();
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);

            ThinkingAnalyticsEvent._sdkIns.enableAutoTrack(eventTypeList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setNetworkType(String strType) {
        try {
            if(!valid())
            {
                return ;
            }

            if (DebugLog) {
                ThinkingAnalyticsEvent.log_d("setNetworkType: networkType=" + strType);
            } else {
                ThinkingAnalyticsEvent.log_i("setNetworkType: *");
            }
            // Only "default", "wifi" and "all" are mapped, matched case-sensitively; any other
            // string leaves the setting unchanged, and a null string throws and is caught.
            if (strType.equals("default")) {
                ThinkingAnalyticsEvent._sdkIns.setNetworkType(ThinkingAnalyticsSDK.ThinkingdataNetworkType.NETWORKTYPE_DEFAULT);
            } else if (strType.equals("wifi")) {
                ThinkingAnalyticsEvent._sdkIns.setNetworkType(ThinkingAnalyticsSDK.ThinkingdataNetworkType.NETWORKTYPE_WIFI);
            } else if (strType.equals("all")) {
                ThinkingAnalyticsEvent._sdkIns.setNetworkType(ThinkingAnalyticsSDK.ThinkingdataNetworkType.NETWORKTYPE_ALL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getDeviceId() {
        try {
            if(!valid())
            {
                return "";
            }

            ThinkingAnalyticsEvent.log_i("getDeviceId");

            // Returns an empty string when the SDK is not ready or the call fails; init relies on
            // this, because trackFirstEvent skips an empty check id.
            return ThinkingAnalyticsEvent._sdkIns.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //数据发送状态，正常发送，暂停，停止，本地存储
    public static void setTrackStatus(String strStatus) {
        try {
            if(!valid())
            {
                return ;
            }

            if (DebugLog) {
                ThinkingAnalyticsEvent.log_d("setTrackStatus: trackStatus=" + strStatus);
            } else {
                ThinkingAnalyticsEvent.log_i("setTrackStatus: *");
            }

            // Four strings are mapped, matched case-sensitively; any other value leaves the status
            // unchanged, and a null value throws and is caught.
            if (strStatus.equals("normal")) {
                ThinkingAnalyticsEvent._sdkIns.setTrackStatus(ThinkingAnalyticsSDK.TATrackStatus.NORMAL);
            } else if (strStatus.equals("pause")) {
                ThinkingAnalyticsEvent._sdkIns.setTrackStatus(ThinkingAnalyticsSDK.TATrackStatus.PAUSE);
            } else if (strStatus.equals("stop")) {
                ThinkingAnalyticsEvent._sdkIns.setTrackStatus(ThinkingAnalyticsSDK.TATrackStatus.STOP);
            } else if (strStatus.equals("save_only")) {
                ThinkingAnalyticsEvent._sdkIns.setTrackStatus(ThinkingAnalyticsSDK.TATrackStatus.SAVE_ONLY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //校准时间，参数单位为秒
    public static void calibrateTime(int time) {
        try {
            if(!valid())
            {
                return ;
            }

            if (DebugLog) {
                ThinkingAnalyticsEvent.log_d("calibrateTime: time=" + time);
            } else {
                ThinkingAnalyticsEvent.log_i("calibrateTime: *");
            }
            // Seconds become milliseconds; 1000L forces long arithmetic, so 3,000,000 s gives
            // 3,000,000,000 ms instead of overflowing the int limit of 2,147,483,647. The SDK
            // method is static, but this wrapper still does nothing until init has succeeded.
            ThinkingAnalyticsSDK.calibrateTime(1000L * time);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //首次事件，只能发送一次
    public static void trackFirstEvent(String eventName, String properties, String firstCheckId) throws JSONException {
        try {
            if(!valid())
            {
                return ;
            }
            if (DebugLog) {
                ThinkingAnalyticsEvent.log_d("trackFirstEvent: event=" + eventName + ", jsonStr=" + properties + ", checkId=" + firstCheckId);
            } else {
                ThinkingAnalyticsEvent.log_i("trackFirstEvent: *");
            }

            JSONObject jsonObj = new JSONObject(properties);
            TDFirstEvent firstEvent = new TDFirstEvent(eventName, jsonObj);
            // An empty check id, as when getDeviceId returns "" during init, skips
            // setFirstCheckId, so the event is sent without a custom check id; a null id throws
            // and the event is dropped.
            if (firstCheckId.length() > 0) {
                firstEvent.setFirstCheckId(firstCheckId);
            }
            ThinkingAnalyticsEvent._sdkIns.track(firstEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //可更新事件，接入以后可以对事件进行属性更新
    public static void trackUpdatableEvent(String eventName, String properties, String eventId) throws JSONException {
        try {
            if(!valid())
            {
                return ;
            }

            if (DebugLog) {
                ThinkingAnalyticsEvent.log_d("trackUpdatableEvent: event=" +eventName + ", jsonStr=" + properties + ", eventId=" + eventId);
            } else {
                ThinkingAnalyticsEvent.log_i("trackUpdatableEvent: *");
            }

            JSONObject jsonObj = new JSONObject(properties);

            // The eventId is passed unchanged with the parsed properties; trackOverWritableEvent
            // below has the same shape and differs only in the SDK event class it builds.
            TDUpdatableEvent updateEvent = new TDUpdatableEvent(eventName, jsonObj, eventId);
            ThinkingAnalyticsEvent._sdkIns.track(updateEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //可重写事件
    public static void trackOverWritableEvent(String eventName, String properties, String eventId) throws JSONException {
        try {
            if(!valid())
            {
                return ;
            }

            if (DebugLog) {
                ThinkingAnalyticsEvent.log_d("trackOverWritableEvent: event=" +eventName + ", jsonStr=" + properties + ", eventId=" + eventId);
            } else {
                ThinkingAnalyticsEvent.log_i("trackOverWritableEvent: *");
            }
            JSONObject jsonObj = new JSONObject(properties);

            TDOverWritableEvent overWriteEvent = new TDOverWritableEvent(eventName, jsonObj, eventId);
            // Malformed properties stop the method before this call, so nothing is sent for that
            // eventId.
            ThinkingAnalyticsEvent._sdkIns.track(overWriteEvent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPresetProperties() {
        try {
            if(!valid())
            {
                return "";
            }

            //PresetProperties
            ThinkingAnalyticsEvent.log_i("getPresetProperties");

            // The preset properties are converted to event-property form and then to JSON text; a
            // failure anywhere in the chain gives an empty string.
            return _sdkIns.getPresetProperties().toEventPresetProperties().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void setCustomerLibInfo(String libName, String libVersion) {
        try {
            if(!valid())
            {
                return ;
            }

            if (DebugLog) {
                ThinkingAnalyticsEvent.log_d("setCustomerLibInfo: name=" + libName + ", version=" + libVersion);
            } else {
                ThinkingAnalyticsEvent.log_i("setCustomerLibInfo: *");
            }

            // The SDK method is static, but the valid() check above means library info set before
            // init is ignored.
            ThinkingAnalyticsSDK.setCustomerLibInfo(libName, libVersion);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String debugLog()
    {
        ThinkingAnalyticsEvent.log_i("打开debug打印");
        // Only sets the flag; nothing in this class turns it off again, and it always returns
        // "OK". It must run before init for SDK track logging to be enabled.
        ThinkingAnalyticsEvent.DebugLog = true;
        return "OK";
    }

    public static String debugSdk()
    {
        ThinkingAnalyticsEvent.log_i("将sdk设为debug模式");
        // The flag is read only in init, so calling this after a successful init does not change
        // the current instance.
        ThinkingAnalyticsEvent.DebugSdk = true;
        return "OK";
    }
}
