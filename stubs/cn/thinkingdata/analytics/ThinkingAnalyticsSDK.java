/*
 * Replacement for the ThinkingData analytics SDK (served by no registry here), with only the
 * members ThinkingAnalyticsEvent calls, working on local state: one instance per app id. What would
 * be sent to the server URL is kept: the events in `events`, in order (an updatable or overwritable
 * event is filed under its name and event id), and the user properties the user calls make in
 * `userProperties`. Under PAUSE and SAVE_ONLY both wait until NORMAL; STOP drops them.
 */
package cn.thinkingdata.analytics;

import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    public interface DynamicSuperPropertiesTracker {
        JSONObject getDynamicSuperProperties();
    }

    public enum AutoTrackEventType { APP_INSTALL, APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH }

    public enum ThinkingdataNetworkType { NETWORKTYPE_DEFAULT, NETWORKTYPE_WIFI, NETWORKTYPE_ALL }

    public enum TATrackStatus { NORMAL, PAUSE, STOP, SAVE_ONLY }

    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();
    private static boolean trackLog;
    private static long timeOffset;
    private static String libName;
    private static String libVersion;

    public final List<JSONObject> events = new ArrayList<>();
    public JSONObject userProperties = new JSONObject();
    public final Set<AutoTrackEventType> autoTrack = EnumSet.noneOf(AutoTrackEventType.class);
    public ThinkingdataNetworkType networkType = ThinkingdataNetworkType.NETWORKTYPE_DEFAULT;

    private final TDConfig config;
    private final String deviceId;
    private String distinctId = UUID.randomUUID().toString();
    private String accountId;
    private JSONObject superProperties = new JSONObject();
    private DynamicSuperPropertiesTracker dynamicTracker;
    private final Map<String, Long> timers = new HashMap<>();
    private final Set<String> firstKeys = new HashSet<>();
    private TATrackStatus status = TATrackStatus.NORMAL;
    private final List<JSONObject> waiting = new ArrayList<>();

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
        String id = Settings.Secure.getString(config.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = id != null ? id : UUID.randomUUID().toString();
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK sdk = instances.get(config.appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(config);
            instances.put(config.appId, sdk);
        }
        return sdk;
    }

    public static void enableTrackLog(boolean enable) {
        trackLog = enable;
    }

    /** timestamp: the true time now, in milliseconds; later event times are shifted to it. */
    public static void calibrateTime(long timestamp) {
        timeOffset = timestamp - System.currentTimeMillis();
    }

    public static void setCustomerLibInfo(String name, String version) {
        libName = name;
        libVersion = version;
    }

    public void identify(String id) {
        distinctId = id;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void login(String id) {
        accountId = id;
    }

    public void logout() {
        accountId = null;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setSuperProperties(JSONObject properties) throws JSONException {
        merge(superProperties, properties);
    }

    public void unsetSuperProperty(String name) {
        superProperties.remove(name);
    }

    public void clearSuperProperties() {
        superProperties = new JSONObject();
    }

    public JSONObject getSuperProperties() throws JSONException {
        return merge(new JSONObject(), superProperties);
    }

    public void setDynamicSuperPropertiesTracker(DynamicSuperPropertiesTracker tracker) {
        dynamicTracker = tracker;
    }

    public void timeEvent(String eventName) {
        timers.put(eventName, SystemClock.elapsedRealtime());
    }

    /**
     * Only records the types; this stub never produces install, start, end, view, click or crash
     * events, which the SDK tracks by itself once enabled.
     */
    public void enableAutoTrack(List<AutoTrackEventType> types) {
        autoTrack.addAll(types);
    }

    /**
     * Only stored here, since nothing is uploaded; in the SDK the type limits which networks
     * uploads may use.
     */
    public void setNetworkType(ThinkingdataNetworkType type) {
        networkType = type;
    }

    public void setTrackStatus(TATrackStatus trackStatus) throws JSONException {
        status = trackStatus;
        if (status == TATrackStatus.STOP) {
            waiting.clear();
        } else if (status == TATrackStatus.NORMAL) {
            for (JSONObject record : waiting) {
                store(record);
            }
            waiting.clear();
        }
    }

    /**
     * Fills just seven device keys; the SDK's preset properties also carry values such as the app
     * version, network type and time zone offset.
     */
    public TDPresetProperties getPresetProperties() throws JSONException {
        DisplayMetrics metrics = config.context.getResources().getDisplayMetrics();
        return new TDPresetProperties(new JSONObject().put("#device_id", deviceId).put("#os", "Android")
                .put("#os_version", Build.VERSION.RELEASE).put("#manufacturer", Build.MANUFACTURER)
                .put("#device_model", Build.MODEL).put("#screen_width", metrics.widthPixels)
                .put("#screen_height", metrics.heightPixels));
    }

    public void track(String eventName, JSONObject properties) throws JSONException {
        send(record("track", eventName, properties));
    }

    public void track(TDEvent event) throws JSONException {
        JSONObject record = record(event.type, event.eventName, event.properties);
        if (event instanceof TDFirstEvent) {
            String checkId = event.eventId != null ? event.eventId : deviceId;
            if (!firstKeys.add(event.eventName + "\n" + checkId)) {
                return;
            }
            record.put("#first_check_id", checkId);
        } else {
            record.put("#event_id", event.eventId);
        }
        send(record);
    }

    public void user_set(JSONObject properties) throws JSONException {
        send(userRecord("user_set", properties));
    }

    public void user_setOnce(JSONObject properties) throws JSONException {
        send(userRecord("user_setOnce", properties));
    }

    public void user_add(JSONObject properties) throws JSONException {
        send(userRecord("user_add", properties));
    }

    public void user_append(JSONObject properties) throws JSONException {
        send(userRecord("user_append", properties));
    }

    public void user_uniqAppend(JSONObject properties) throws JSONException {
        send(userRecord("user_uniqAppend", properties));
    }

    public void user_unset(String name) throws JSONException {
        send(userRecord("user_unset", new JSONObject().put(name, 0)));
    }

    public void user_delete() throws JSONException {
        send(userRecord("user_del", new JSONObject()));
    }

    private JSONObject record(String type, String eventName, JSONObject properties) throws JSONException {
        JSONObject all = merge(new JSONObject(), superProperties);
        if (dynamicTracker != null) {
            merge(all, dynamicTracker.getDynamicSuperProperties());
        }
        merge(all, properties);
        Long start = timers.remove(eventName);
        if (start != null) {
            all.put("#duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
        }
        return userRecord(type, all).put("#event_name", eventName);
    }

    private JSONObject userRecord(String type, JSONObject properties) throws JSONException {
        return new JSONObject().put("#type", type).put("#time", System.currentTimeMillis() + timeOffset)
                .put("#distinct_id", distinctId).put("#account_id", accountId)
                .put("#lib", libName).put("#lib_version", libVersion).put("properties", properties);
    }

    /**
     * This stub files each record in memory at once, on the calling thread; the SDK hands records
     * to background threads that save them on the device and upload them later.
     */
    private void send(JSONObject record) throws JSONException {
        if (status == TATrackStatus.NORMAL) {
            store(record);
        } else if (status != TATrackStatus.STOP) {
            waiting.add(record);
        }
    }

    private void store(JSONObject record) throws JSONException {
        if (trackLog) {
            Log.d("ThinkingAnalyticsSDK", config.serverUrl + " " + record);
        }
        String type = record.getString("#type");
        JSONObject properties = record.getJSONObject("properties");
        if (type.startsWith("user_")) {
            setUserProperties(type, properties);
            return;
        }
        String eventId = record.optString("#event_id", null);
        if (eventId != null) {
            for (JSONObject filed : events) {
                if (eventId.equals(filed.optString("#event_id", null))
                        && filed.getString("#event_name").equals(record.getString("#event_name"))) {
                    if (type.equals("track_update")) {
                        merge(filed.getJSONObject("properties"), properties);
                    } else {
                        filed.put("properties", properties);
                    }
                    return;
                }
            }
        }
        events.add(record);
    }

    private void setUserProperties(String type, JSONObject properties) throws JSONException {
        if (type.equals("user_del")) {
            userProperties = new JSONObject();
            return;
        }
        for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = properties.get(key);
            Object old = userProperties.opt(key);
            if (type.equals("user_set") || (type.equals("user_setOnce") && old == null)) {
                userProperties.put(key, value);
            } else if (type.equals("user_add")) {
                double sum = old instanceof Number ? ((Number) old).doubleValue() : 0;
                userProperties.put(key, sum + ((Number) value).doubleValue());
            } else if (type.equals("user_unset")) {
                userProperties.remove(key);
            } else if (type.endsWith("ppend")) {
                JSONArray list = old instanceof JSONArray ? (JSONArray) old : new JSONArray();
                JSONArray added = (JSONArray) value;
                for (int i = 0; i < added.length(); i++) {
                    if (type.equals("user_append") || !contains(list, added.get(i))) {
                        list.put(added.get(i));
                    }
                }
                userProperties.put(key, list);
            }
        }
    }

    private static boolean contains(JSONArray list, Object item) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.get(i).equals(item)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject merge(JSONObject into, JSONObject from) throws JSONException {
        if (from != null) {
            for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
                String key = keys.next();
                into.put(key, from.get(key));
            }
        }
        return into;
    }
}
