/*
 * Wraps the SolarEngine analytics SDK in static methods that take strings, ints and JSON text,
 * parse them here, and forward them to one shared SolarEngineManager instance. All state is
 * static: the context, the SDK instance, the channel, the pre-init flag, a pending Lua callback
 * handle and a map of timed events. init stores the context and channel, then calls preInit and
 * initWithAppKey in that order. valid() turns true only once initWithAppKey has assigned the SDK
 * instance, and until then each forwarding method returns without effect. The SDK-facing methods
 * catch Exception and print the stack trace instead of throwing to the caller.
 */
package com.weldabex.capricorn.report;

import android.content.Context;
import android.util.Log;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.OnAttributionListener;
import com.reyun.solar.engine.OnInitializationCallback;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.PresetEventType;
import com.reyun.solar.engine.tracker.SEUserDeleteType;
import com.reyun.solar.engine.tracker.TrackEvent;

import java.util.HashMap;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.PermissionPreferences;
import org.json.JSONException;
import org.json.JSONObject;

public class SolarEngineEvent {
	/**
	 * APP_ID and USER_CODE must be set to non-empty values before init runs. init passes APP_ID as
	 * the app key to both setup steps, and initWithAppKey refuses to start while either value is
	 * empty.
	 */
	public static String APP_ID = "";
	public static String USER_CODE = "";
	/**
	 * Clearing IsOpen blocks both setup steps and makes valid() false, so every forwarding method
	 * becomes a no-op even after a successful init.
	 */
	public static boolean IsOpen = true;
	/**
	 * DebugLog decides whether argument values are logged at all. If it is set before
	 * initWithAppKey, SDK logging is also enabled.
	 */
	public static boolean DebugLog = false;
	/**
	 * DebugSdk is read only while initWithAppKey builds the config, so setting it later has no
	 * effect.
	 */
	public static boolean DebugSdk = false;
	private static String _tag = "热力 SolarEngineEvent";

	public static void log_d(String message) {
		Log.d(_tag, message);
	}

	public static void log_i(String message) {
		Log.i(_tag, message);
	}

	public static void log_e(String message) {
		Log.e(_tag, message);
	}

	private static Context _context;
	private static SolarEngineManager _sdkIns;
	private static String _solarEngineChannel;
	/**
	 * preInit sets this flag even when it skips the SDK pre-init call. initWithAppKey will not
	 * proceed without it.
	 */
	private static boolean _solarEnginePreInited = false;

	/**
	 * The context and channel are stored before the two setup calls because both calls return
	 * early on a null context, and initWithAppKey reads the stored channel. The caid argument is
	 * always passed as an empty string.
	 */
	public static void init(Context context, String visitorId, String solarEngineChannel) {
		log_i("init: visitorId=" + visitorId + ", channel=" + solarEngineChannel);

		try {
			_context = context;
			_solarEngineChannel = solarEngineChannel;
			SolarEngineEvent.preInit(APP_ID);
			SolarEngineEvent.initWithAppKey(APP_ID, USER_CODE, "", visitorId);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void preInit(String appKey) {
		log_i("preInit: appKey=" + appKey);

		try {
			// After a full initialization, valid() is true, so a repeated init returns here and
			// the pre-init state is left unchanged.
			if (valid()) {
				log_i("preInit failed: repeatly init");
				return;
			}

			if (!IsOpen) {
				log_e("preInit failed: not open");
				return;
			}

			if (_context == null) {
				log_e("preInit failed: not open");
				return;
			}

			// The SDK pre-init runs only when PermissionPreferences reports a change in agreement
			// state. In either case the method goes on to mark pre-init as done.
			if (PermissionPreferences.getInstance(_context).isAgreementStateChange()) {
				log_i("do preInit");
				SolarEngineManager.getInstance().preInit(_context, appKey);
			} else {
				log_i("skip preInit");
			}
			
			_solarEnginePreInited = true;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void initWithAppKey(String appKey, String userId, String caid, String visitorId) {
		log_i("initWithAppKey: appKey=" + appKey + ", userId=" + userId + ", caid=" + caid + ", visitorId=" + visitorId);

		try {
			if (valid()) {
				log_i("initWithAppKey failed: repeatly init");
				return;
			}

			if (!IsOpen) {
				log_e("initWithAppKey failed: not open");
				return;
			}

			if (_context == null) {
				log_e("initWithAppKey failed: not open");
				return;
			}

			// This is the only place that checks the config values. An empty APP_ID or USER_CODE
			// stops initialization before _sdkIns is assigned, so valid() stays false.
			if (APP_ID.length() == 0 || USER_CODE.length() == 0) {
				log_e("initWithAppKey failed: invalid config");
				return;
			}

			if(!_solarEnginePreInited) {
				log_e("initWithAppKey failed: not preInit");
				return;
			}
			
			// _sdkIns is assigned before setChannel runs so that setChannel's valid() check
			// passes. trackEvents is rebuilt at the same point, which drops any timers recorded
			// earlier.
			_sdkIns = SolarEngineManager.getInstance();
			trackEvents = new HashMap<>();

			setChannel(_solarEngineChannel);

			SolarEngineConfig.Builder builder = new SolarEngineConfig.Builder();

			if (DebugLog) {
				log_i("initWithAppKey, enable log");
				builder.logEnabled();
			}

			if (DebugSdk) {
				log_i("initWithAppKey, enable debug");
				builder.isDebugModel(true);
			}

			SolarEngineConfig config = builder.build();
			// Success and failure both end in onAttributionData. On failure the code is wrapped as
			// JSON, so error code 5 is delivered as {"errCode":5} to any pending Lua callback.
			config.setOnAttributionListener(new OnAttributionListener() {
				@Override
				public void onAttributionSuccess(JSONObject attributionData) {
					SolarEngineEvent.onAttributionData(attributionData);
				}

				@Override
				public void onAttributionFail(int errorCode) {
					JSONObject attributionData = new JSONObject();
					try {
						attributionData.put("errCode", errorCode);
					} catch (JSONException e) {
						// This RuntimeException is thrown from inside the listener when the SDK
						// calls it. By then the surrounding try block has already finished, so
						// nothing here catches it.
						throw new RuntimeException(e);
					}

					SolarEngineEvent.onAttributionData(attributionData);
					SolarEngineEvent.log_e("onAttributionFail: errorCode=" + errorCode);
				}
			});
			// The callback is assigned in its own try block, so a failure here does not skip the
			// initialize call below.
			try {
				Global.getInstance().onInitializationCallback = new OnInitializationCallback() {
					@Override
					public void onInitializationCompleted(int code) {
						SolarEngineEvent.log_i("onInitializationCompleted: code=" + code);
					}
				};
			} catch (Exception ce) {
				ce.printStackTrace();
			}

			// The visitor id is set only after initialize. setVisitorID passes its valid() check
			// because _sdkIns is already assigned.
			_sdkIns.initialize(_context, appKey, userId, config);
			setVisitorID(visitorId);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Being ready requires all three: the switch on, a stored context and an assigned SDK
	 * instance. preInit and initWithAppKey use this as their repeat guard.
	 */
	public static boolean valid() {
		try {
			return IsOpen && _context != null && _sdkIns != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void setChannel(String channel) {
		try {
			if (!valid())
				return;

			if (DebugLog) {
				log_d("setChannel: channel=" + channel);
			} else {
				// Without DebugLog only a "*" placeholder is logged, so argument values stay out
				// of logcat. The same pattern recurs in the methods below.
				log_i("setChannel: *");
			}

			_sdkIns.setChannel(channel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getDistinctId() {
		try {
			if (!valid())
				return "";

			return _sdkIns.getDistinctId();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void setVisitorID(String id) {
		try {
			if (!valid())
				return;

			if (DebugLog) {
				log_d("setVisitorID: id=" + id);
			} else {
				log_i("setVisitorID: *");
			}

			_sdkIns.setVisitorID(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getVisitorID() {
		try {
			if (!valid()) {
				return "";
			}

			return _sdkIns.getVisitorID();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void loginWithAccountID(String id) {
		try {
			if (!valid())
				return;

			if (DebugLog) {
				log_d("loginWithAccountID: id=" + id);
			} else {
				log_i("loginWithAccountID: *");
			}

			_sdkIns.login(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getAccountID() {
		try {
			if (!valid()) {
				return "";
			}

			return _sdkIns.getAccountID();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void logout() {
		try {
			if (!valid())
				return;

			log_i("logout");

			_sdkIns.logout();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setSuperProperties(String jsonStr) {
		try {
			if (!valid())
				return;

			if (DebugLog) {
				log_d("setSuperProperties: jsonStr=" + jsonStr);
			} else {
				log_i("setSuperProperties: *");
			}

			// Each top-level key is sent to the SDK in its own call, with the value read through
			// getString. For example, {"level":3,"vip":"gold"} produces two calls, with "3" and
			// "gold". Invalid JSON throws before any call is made.
			JSONObject json = new JSONObject(jsonStr);

			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				String value = json.getString(key);

				_sdkIns.setSuperProperties(_context, key, value);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void unsetSuperProperty(String key) {
		try {
			if (!valid()) {
				return;
			}

			if (DebugLog) {
				log_d("unsetSuperProperty: key=" + key);
			} else {
				log_i("unsetSuperProperty: *");
			}

			_sdkIns.unsetSuperProperty(_context, key);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void clearSuperProperties() {
		try {
			if (!valid())
				return;

			log_i("clearSuperProperties");

			_sdkIns.clearSuperProperties(_context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setPresetEvent(int eventType, String jsonStr) {
		try {
			if (!valid())
				return;

			if (DebugLog) {
				log_d("setPresetEvent: jsonStr=" + jsonStr);
			} else {
				log_i("setPresetEvent: *");
			}

			JSONObject json = new JSONObject(jsonStr);

			// eventType is used as an index into PresetEventType.values(). A value outside that
			// range throws ArrayIndexOutOfBoundsException, which is caught below, and nothing is
			// set.
			_sdkIns.setPresetEventProperties(PresetEventType.values()[eventType], json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A value of 0 means no Lua callback is pending. A positive value is a bridge handle waiting
	 * for attribution data.
	 */
	private static int _attributionLuaCallback = 0;

	public static void getAttributionData(int callback) {
		try {
			if (!valid())
				return;

			log_i("getAttributionData");

			// The handle is stored before the SDK is queried. If attribution data is already
			// available, it is delivered at once; otherwise the handle waits for the attribution
			// listener registered in initWithAppKey.
			_attributionLuaCallback = callback;

			JSONObject attributionData = _sdkIns.getAttribution();
			if (attributionData != null) {
				onAttributionData(attributionData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onAttributionData(JSONObject attributionData) {
		try {
			if (!valid())
				return;

			if (DebugLog) {
				log_d("onAttributionData: attributionData=" + attributionData.toString());
			} else {
				log_i("onAttributionData: *");
			}

			// The Lua callback is delivered once, then released
			if (_attributionLuaCallback > 0) {
				// The field is cleared before the Lua call, so any later attribution result finds
				// no callback. Each handle is called at most once and then released.
				int callback = _attributionLuaCallback;
				_attributionLuaCallback = 0;
				Cocos2dxLuaJavaBridge.callLuaFunctionWithStringSafe(callback, attributionData.toString());
				Cocos2dxLuaJavaBridge.releaseLuaFunctionSafe(callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void trackAdImpression(String jsonStr) {
		try {
			if (!valid())
				return;

			if (DebugLog) {
				log_d("trackAdImpression: jsonStr=" + jsonStr);
			} else {
				log_i("trackAdImpression: *");
			}

			JSONObject json = new JSONObject(jsonStr);
			// Every field read with get* here is required. A missing or mistyped field throws
			// JSONException, and the impression is not tracked.
			String adNetworkPlatform = json.getString("adNetworkPlatform");
			int adType = json.getInt("adType");
			String adNetworkAppID = json.getString("adNetworkAppID");
			String adNetworkPlacementID = json.getString("adNetworkPlacementID");
			String mediationPlatform = json.getString("mediationPlatform");
			String currencyType = json.getString("currency");
			double ecpm = json.getDouble("ecpm");
			// customProperties is optional and is read as JSON text. If it is absent or an empty
			// string, null is passed to the SDK.
			String customPropertiesStr = "";
			if (json.has("customProperties")) {
				customPropertiesStr = json.getString("customProperties");
			}
			JSONObject customProperties = null;
			if (customPropertiesStr.length() > 0) {
				customProperties = new JSONObject(customPropertiesStr);
			}

			// The literal true is always passed in the slot between the currency and the custom
			// properties.
			_sdkIns.track(adNetworkPlatform, mediationPlatform, adType, adNetworkAppID, adNetworkPlacementID,
					ecpm, currencyType, true, customProperties);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void trackAdClick(String jsonStr) {
		try {
			if (!valid())
				return;

			if (DebugLog) {
				log_d("trackAdClick: jsonStr=" + jsonStr);
			} else {
				log_i("trackAdClick: *");
			}

			JSONObject json = new JSONObject(jsonStr);
			String adNetworkPlatform = json.getString("adNetworkPlatform");
			int adType = json.getInt("adType");
			String adNetworkPlacementID = json.getString("adNetworkPlacementID");
			String mediationPlatform = json.getString("mediationPlatform");
			String customPropertiesStr = "";
			if (json.has("customProperties")) {
				customPropertiesStr = json.getString("customProperties");
			}
			JSONObject customProperties = null;
			if (customPropertiesStr.length() > 0) {
				customProperties = new JSONObject(customPropertiesStr);
			}

			// This five-argument track overload records the click. Unlike the impression, it takes
			// no app ID, eCPM or currency.
			_sdkIns.track(adNetworkPlatform, mediationPlatform, adType, adNetworkPlacementID, customProperties);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void trackIAP(String jsonStr) {
		try {
			if (!valid())
				return;

			if (DebugLog) {
				log_d("trackIAP: jsonStr=" + jsonStr);
			} else {
				log_i("trackIAP: *");
			}

			JSONObject json = new JSONObject(jsonStr);
			String orderId = json.getString("orderId");
			double payAmount = json.getDouble("payAmount");
			String currencyType = json.getString("currencyType");
			String payType = json.getString("payType");
			String productID = json.getString("productID");
			String productName = json.getString("productName");
			int productCount = json.getInt("productCount");
			String customPropertiesStr = "";
			if (json.has("customProperties")) {
				customPropertiesStr = json.getString("customProperties");
			}
			JSONObject customProperties = null;
			if (customPropertiesStr.length() > 0) {
				customProperties = new JSONObject(customPropertiesStr);
			}

			// The two arguments after productCount are always the fixed values 1 and "".
			_sdkIns.track(orderId, payAmount, currencyType, payType, productID, productName, productCount, 1, "", customProperties);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void trackAppAttr(String jsonStr) {
		try {
			if (!valid())
				return;

			if (DebugLog) {
				log_d("trackAppAttr: jsonStr=" + jsonStr);
			} else {
				log_i("trackAppAttr: *");
			}

			JSONObject json = new JSONObject(jsonStr);
			String adNetWork = json.getString("adNetwork");
			String subChannel = json.getString("subChannel");
			String adAccountID = json.getString("adAccountID");
			String adAccountName = json.getString("adAccountName");
			String adCampaignID = json.getString("adCampaignID");
			String adCampaignName = json.getString("adCampaignName");
			String adOfferID = json.getString("adOfferID");
			String adOfferName = json.getString("adOfferName");
			String adCreativeID = json.getString("adCreativeID");
			String adCreativeName = json.getString("adCreativeName");
			String attributionPlatform = json.getString("attributionPlatform");

			String customPropertiesStr = "";
			if (json.has("customProperties")) {
				customPropertiesStr = json.getString("customProperties");
			}
			JSONObject customProperties = null;
			if (customPropertiesStr.length() > 0) {
				customProperties = new JSONObject(customPropertiesStr);
			}

			_sdkIns.track(adNetWork, subChannel, adAccountID, adAccountName, adCampaignID, adCampaignName,
					adOfferID, adOfferName, adCreativeID, adCreativeName, attributionPlatform, customProperties);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void trackOrder(String jsonStr) {
		try {
			if (!valid())
				return;

			if (DebugLog) {
				log_d("trackOrder: jsonStr=" + jsonStr);
			} else {
				log_i("trackOrder: *");
			}

			JSONObject json = new JSONObject(jsonStr);
			String orderId = json.getString("orderId");
			double payAmount = json.getDouble("payAmount");
			String currencyType = json.getString("currencyType");
			String payType = json.getString("payType");
			String customPropertiesStr = "";
			if (json.has("customProperties")) {
				customPropertiesStr = json.getString("customProperties");
			}
			JSONObject customProperties = null;
			if (customPropertiesStr.length() > 0) {
				customProperties = new JSONObject(customPropertiesStr);
			}

			// The order is always reported with the literal "success"; the input has no field for
			// any other value.
			_sdkIns.track(orderId, payAmount, currencyType, payType, "success", customProperties);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void trackRegister(String jsonStr) {
		try {
			if (!valid())
				return;

			if (DebugLog) {
				log_d("trackRegister: jsonStr=" + jsonStr);
			} else {
				log_i("trackRegister: *");
			}

			JSONObject json = new JSONObject(jsonStr);
			String registerType = json.getString("registerType");

			String customPropertiesStr = "";
			if (json.has("customProperties")) {
				customPropertiesStr = json.getString("customProperties");
			}
			JSONObject customProperties = null;
			if (customPropertiesStr.length() > 0) {
				customProperties = new JSONObject(customPropertiesStr);
			}

			// The literal "success" is always passed here, as it is for logins below.
			_sdkIns.trackAppRegister(registerType, "success", customProperties);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void trackLogin(String jsonStr) {
		try {
			if (!valid())
				return;

			if (DebugLog) {
				log_d("trackLogin: jsonStr=" + jsonStr);
			} else {
				log_i("trackLogin: *");
			}

			JSONObject json = new JSONObject(jsonStr);
			String loginType = json.getString("loginType");

			String customPropertiesStr = "";
			if (json.has("customProperties")) {
				customPropertiesStr = json.getString("customProperties");
			}
			JSONObject customProperties = null;
			if (customPropertiesStr.length() > 0) {
				customProperties = new JSONObject(customPropertiesStr);
			}

			_sdkIns.trackAppLogin(loginType, "success", customProperties);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void track(String eventName, String jsonStr) {
		try {
			if (!valid())
				return;

			if (DebugLog) {
				log_d("track: event=" + eventName + ", jsonStr=" + jsonStr);
			} else {
				log_i("track: *");
			}

			JSONObject json = new JSONObject(jsonStr);

			// The whole parsed object becomes the event's properties. Invalid JSON means the event
			// is not sent.
			_sdkIns.track(eventName, json);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * This overload discards the TrackEvent that the SDK returns. As a result, eventFinish can
	 * only finish events started through the one-argument eventStart.
	 */
	public static void eventStart(String eventName, String jsonStr) {
		try {
			if (!valid())
				return;

			if (DebugLog) {
				log_d("eventStart: event=" + eventName + ", jsonStr=" + jsonStr);
			} else {
				log_i("eventStart: *");
			}

			JSONObject json = new JSONObject(jsonStr);

			_sdkIns.createTimerEvent(eventName, json);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The map is keyed by event name. Starting the same name again replaces the stored timer, and
	 * it is only created once initWithAppKey gets as far as assigning _sdkIns.
	 */
	private static HashMap<String, TrackEvent> trackEvents;

	public static void eventStart(String eventName) {
		try {
			if (!valid())
				return;

			if (DebugLog) {
				log_d("eventStart: event=" + eventName);
			} else {
				log_i("eventStart: *");
			}

			TrackEvent trackEvent = _sdkIns.createTimerEvent(eventName, (JSONObject) null);
			trackEvents.put(eventName, trackEvent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void eventFinish(String key) {
		try {
			if (!valid())
				return;

			if (DebugLog) {
				log_d("eventFinish: event=" + key);
			} else {
				log_i("eventFinish: *");
			}

			// If the key was never started, get returns null, and that null is handed to
			// trackTimerEvent. The entry is not removed, so finishing the same key again reuses
			// the same TrackEvent.
			_sdkIns.trackTimerEvent(trackEvents.get(key));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void userInit(String jsonStr) {
		try {
			if (!valid())
				return;

			if (DebugLog) {
				log_d("userInit: jsonStr=" + jsonStr);
			} else {
				log_i("userInit: *");
			}

			JSONObject json = new JSONObject(jsonStr);
			_sdkIns.userInit(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void userUpdate(String jsonStr) {
		try {
			if (!valid())
				return;

			if (DebugLog) {
				log_d("userUpdate: jsonStr=" + jsonStr);
			} else {
				log_i("userUpdate: *");
			}

			JSONObject json = new JSONObject(jsonStr);
			_sdkIns.userUpdate(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void userAdd(String jsonStr) {
		try {
			if (!valid())
				return;

			if (DebugLog) {
				log_d("userAdd: jsonStr=" + jsonStr);
			} else {
				log_i("userAdd: *");
			}

			JSONObject json = new JSONObject(jsonStr);
			_sdkIns.userAdd(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void userUnset(String propName) {
		try {
			if (!valid())
				return;

			if (DebugLog) {
				log_d("userUnset: key=" + propName);
			} else {
				log_i("userUnset: *");
			}

			_sdkIns.userUnset(propName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void userAppend(String jsonStr) {
		try {
			if (!valid())
				return;

			if (DebugLog) {
				log_d("userAppend: jsonStr=" + jsonStr);
			} else {
				log_i("userAppend: *");
			}

			JSONObject json = new JSONObject(jsonStr);
			_sdkIns.userAppend(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void userDelete(int deleteType) {
		try {
			if (!valid())
				return;

			if (DebugLog) {
				log_d("userDelete: deleteType=" + deleteType);
			} else {
				log_i("userDelete: *");
			}

			// deleteType is an index into SEUserDeleteType.values(). An index out of range is
			// caught below, and nothing is deleted.
			_sdkIns.userDelete(SEUserDeleteType.values()[deleteType]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void userDelete() {
		try {
			if (!valid())
				return;

			log_i("userDelete");

			// With no argument, deletion is always by account ID.
			_sdkIns.userDelete(SEUserDeleteType.DELETE_BY_ACCOUNTID);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The flag takes effect at once for argument logging by the forwarding methods. SDK logging is
	 * enabled only if the flag is set before initWithAppKey.
	 */
	public static String debugLog() {
		log_i("打开debug打印");
		DebugLog = true;
		return "OK";
	}

	/**
	 * This has an effect only when called before initWithAppKey, because that is the only place
	 * DebugSdk is read.
	 */
	public static String debugSdk() {
		log_i("将sdk设为debug模式");
		DebugSdk = true;
		return "OK";
	}
}
