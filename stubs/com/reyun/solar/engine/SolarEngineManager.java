/*
 * Stand-in for the SolarEngine ad-attribution SDK's manager (the service cannot be had here):
 * plain. It keeps what it is given, each call with its arguments in `calls`, in order (preInit,
 * initialize, channel, ids, super and preset properties, every tracked event, timer events, user
 * properties). initialize reports completion to Global's callback. Attribution is never found:
 * after initialize the attribution listener hears ATTRIBUTION_UNAVAILABLE, and getAttribution
 * answers null.
 */
package com.reyun.solar.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.reyun.solar.engine.infos.PresetEventType;
import com.reyun.solar.engine.tracker.SEUserDeleteType;
import com.reyun.solar.engine.tracker.TrackEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class SolarEngineManager {
    /** The failure code the attribution listener hears: no attribution service can be reached. */
    public static final int ATTRIBUTION_UNAVAILABLE = 1;

    private static final SolarEngineManager instance = new SolarEngineManager();

    public final List<String> calls = new ArrayList<>();
    private final String distinctId = UUID.randomUUID().toString();
    private String visitorId = "";
    private String accountId = "";

    public static SolarEngineManager getInstance() {
        return instance;
    }

    /**
     * Each entry is the name followed by the argument list, so keep("login", "u1") records "login
     * [u1]".
     */
    private void keep(String name, Object... args) {
        calls.add(name + " " + Arrays.asList(args));
    }

    public void preInit(Context context, String appKey) {
        keep("preInit", appKey);
    }

    public void initialize(Context context, String appKey, String userId, SolarEngineConfig config) {
        keep("initialize", appKey, userId, config.logEnabled, config.debugModel);
        OnInitializationCallback callback = Global.getInstance().onInitializationCallback;
        if (callback != null) {
            // The callback always hears code 0 at once, inside initialize, and only if it was set
            // in Global before this call.
            callback.onInitializationCompleted(0);
        }
        final OnAttributionListener listener = config.attributionListener;
        if (listener != null) {
            // The failure is posted to the main looper, so the listener hears it after initialize
            // has returned, and only if it was set on the config before initialize.
            new Handler(Looper.getMainLooper()).post(() -> listener.onAttributionFail(ATTRIBUTION_UNAVAILABLE));
        }
    }

    public JSONObject getAttribution() {
        return null;
    }

    public void setChannel(String channel) {
        keep("setChannel", channel);
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void setVisitorID(String id) {
        keep("setVisitorID", id);
        visitorId = id;
    }

    public String getVisitorID() {
        return visitorId;
    }

    public void login(String id) {
        keep("login", id);
        accountId = id;
    }

    public String getAccountID() {
        return accountId;
    }

    public void logout() {
        keep("logout");
        // Logout resets the account id to "", not to null, so getAccountID never answers null.
        accountId = "";
    }

    public void setSuperProperties(Context context, String key, String value) {
        keep("setSuperProperties", key, value);
    }

    public void unsetSuperProperty(Context context, String key) {
        keep("unsetSuperProperty", key);
    }

    public void clearSuperProperties(Context context) {
        keep("clearSuperProperties");
    }

    public void setPresetEventProperties(PresetEventType type, JSONObject properties) {
        keep("setPresetEventProperties", type, properties);
    }

    /** Ad impression. */
    public void track(String adNetworkPlatform, String mediationPlatform, int adType, String adNetworkAppID,
                      String adNetworkPlacementID, double ecpm, String currencyType, boolean isRenderSuccess,
                      JSONObject customProperties) {
        keep("adImpression", adNetworkPlatform, mediationPlatform, adType, adNetworkAppID, adNetworkPlacementID,
                ecpm, currencyType, isRenderSuccess, customProperties);
    }

    /** Ad click. */
    public void track(String adNetworkPlatform, String mediationPlatform, int adType, String adNetworkPlacementID,
                      JSONObject customProperties) {
        keep("adClick", adNetworkPlatform, mediationPlatform, adType, adNetworkPlacementID, customProperties);
    }

    /** In-app purchase. */
    public void track(String orderId, double payAmount, String currencyType, String payType, String productID,
                      String productName, int productCount, int payStatus, String failReason,
                      JSONObject customProperties) {
        keep("iap", orderId, payAmount, currencyType, payType, productID, productName, productCount, payStatus,
                failReason, customProperties);
    }

    /** App attribution. */
    public void track(String adNetwork, String subChannel, String adAccountID, String adAccountName,
                      String adCampaignID, String adCampaignName, String adOfferID, String adOfferName,
                      String adCreativeID, String adCreativeName, String attributionPlatform,
                      JSONObject customProperties) {
        keep("appAttr", adNetwork, subChannel, adAccountID, adAccountName, adCampaignID, adCampaignName, adOfferID,
                adOfferName, adCreativeID, adCreativeName, attributionPlatform, customProperties);
    }

    /** Order. */
    public void track(String orderId, double payAmount, String currencyType, String payType, String status,
                      JSONObject customProperties) {
        keep("order", orderId, payAmount, currencyType, payType, status, customProperties);
    }

    /** Custom event. */
    public void track(String eventName, JSONObject properties) {
        keep("track", eventName, properties);
    }

    public void trackAppRegister(String registerType, String status, JSONObject customProperties) {
        keep("appRegister", registerType, status, customProperties);
    }

    public void trackAppLogin(String loginType, String status, JSONObject customProperties) {
        keep("appLogin", loginType, status, customProperties);
    }

    public TrackEvent createTimerEvent(String eventName, JSONObject properties) {
        keep("createTimerEvent", eventName, properties);
        return new TrackEvent(eventName, properties);
    }

    public void trackTimerEvent(TrackEvent event) {
        // A null event is dropped and leaves no entry in calls.
        if (event != null) {
            keep("trackTimerEvent", event);
        }
    }

    public void userInit(JSONObject properties) {
        keep("userInit", properties);
    }

    public void userUpdate(JSONObject properties) {
        keep("userUpdate", properties);
    }

    public void userAdd(JSONObject properties) {
        keep("userAdd", properties);
    }

    public void userUnset(String key) {
        keep("userUnset", key);
    }

    public void userAppend(JSONObject properties) {
        keep("userAppend", properties);
    }

    public void userDelete(SEUserDeleteType type) {
        keep("userDelete", type);
    }
}
