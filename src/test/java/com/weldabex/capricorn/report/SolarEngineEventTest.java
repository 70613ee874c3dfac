/*
 * Checks SolarEngineEvent against a recording SolarEngineManager, whose calls list holds one
 * "method [args]" string per SDK call, and a ShadowLuaBridge that records calls made to Lua. setUp
 * clears the named statics so that each test starts uninitialised, then sets APP_ID and USER_CODE.
 * The tests cover when init calls the SDK, the privacy-agreement branch, how each tracking JSON
 * maps to SDK arguments, and the attribution reply to Lua.
 */
package com.weldabex.capricorn.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.reyun.solar.engine.SolarEngineManager;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.PermissionPreferences;
import org.cocos2dx.lib.ShadowLuaBridge;
import org.cocos2dx.lua.CapricornActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLuaBridge.class)
public class SolarEngineEventTest {
    /**
     * This is the manager's own list object, so clearing it here clears what the manager records.
     */
    private final List<String> calls = SolarEngineManager.getInstance().calls;
    private CapricornActivity activity;

    @Before
    public void setUp() throws Exception {
        // Clears these statics so that init and the agreement state start fresh in each test.
        Statics.reset(SolarEngineEvent.class, "_context", "_sdkIns", "_solarEnginePreInited", "_attributionLuaCallback");
        Statics.reset(PermissionPreferences.class, "instance", "agreementStateChange");
        SolarEngineEvent.APP_ID = "app";
        SolarEngineEvent.USER_CODE = "user";
        activity = Robolectric.buildActivity(CapricornActivity.class).setup().get();
        calls.clear();
        ShadowLuaBridge.calls.clear();
    }

    @Test
    public void init() throws Exception {
        // With an empty APP_ID, and then an empty USER_CODE, init is expected to make no SDK call.
        SolarEngineEvent.APP_ID = "";
        SolarEngineEvent.init(activity, "v1", "ch");
        SolarEngineEvent.APP_ID = "app";
        SolarEngineEvent.USER_CODE = "";
        SolarEngineEvent.init(activity, "v1", "ch");
        assertEquals("[]", calls.toString());
        SolarEngineEvent.USER_CODE = "user";
        // The expected order is channel, then initialize with both ids and two false flags, then
        // the visitor id.
        SolarEngineEvent.init(activity, "v1", "ch");
        System.out.println("SolarEngine init, agreement unchanged: " + calls);
        assertEquals("[setChannel [ch], initialize [app, user, false, false], setVisitorID [v1]]", calls.toString());
        assertEquals("v1", SolarEngineEvent.getVisitorID());

        // Clearing the instance and pre-init state lets init run again; with the agreement now
        // accepted, the first call is expected to be preInit with the app id.
        Statics.reset(SolarEngineEvent.class, "_sdkIns", "_solarEnginePreInited");
        calls.clear();
        PermissionPreferences.getInstance(activity).setAgreePrivacyAgreement(true);
        SolarEngineEvent.init(activity, "v1", "ch");
        System.out.println("SolarEngine init, agreement changed: " + calls);
        assertEquals("preInit [app]", calls.get(0));
    }

    @Test
    public void tracking() {
        SolarEngineEvent.init(activity, "v1", "ch");
        calls.clear();
        // Custom properties arrive as a JSON string inside the JSON and reach the SDK as the text
        // {"k":1}.
        String custom = ",\"customProperties\":\"{\\\"k\\\":1}\"}";
        SolarEngineEvent.trackAdImpression("{\"adNetworkPlatform\":\"net\",\"adType\":2,\"adNetworkAppID\":\"a1\","
                + "\"adNetworkPlacementID\":\"p1\",\"mediationPlatform\":\"med\",\"currency\":\"CNY\",\"ecpm\":1.5" + custom);
        SolarEngineEvent.trackAdClick("{\"adNetworkPlatform\":\"net\",\"adType\":2,\"adNetworkPlacementID\":\"p1\","
                + "\"mediationPlatform\":\"med\"}");
        SolarEngineEvent.trackIAP("{\"orderId\":\"o1\",\"payAmount\":6,\"currencyType\":\"CNY\",\"payType\":\"wx\","
                + "\"productID\":\"g1\",\"productName\":\"gem\",\"productCount\":1" + custom);
        SolarEngineEvent.trackAppAttr("{\"adNetwork\":\"n\",\"subChannel\":\"s\",\"adAccountID\":\"1\",\"adAccountName\":\"an\","
                + "\"adCampaignID\":\"2\",\"adCampaignName\":\"cn\",\"adOfferID\":\"3\",\"adOfferName\":\"on\","
                + "\"adCreativeID\":\"4\",\"adCreativeName\":\"crn\",\"attributionPlatform\":\"ap\"}");
        SolarEngineEvent.trackOrder("{\"orderId\":\"o1\",\"payAmount\":6,\"currencyType\":\"CNY\",\"payType\":\"wx\"}");
        SolarEngineEvent.trackRegister("{\"registerType\":\"phone\"}");
        SolarEngineEvent.trackLogin("{\"loginType\":\"phone\"" + custom);
        SolarEngineEvent.track("boss", "{\"hp\":3}");
        // These three calls are expected to leave no entry: an impression missing most fields, and
        // register and login without a type.
        SolarEngineEvent.trackAdImpression("{\"adNetworkPlatform\":\"net\",\"adType\":2}");
        SolarEngineEvent.trackRegister("{}");
        SolarEngineEvent.trackLogin("{}");
        SolarEngineEvent.eventStart("lvl");
        SolarEngineEvent.eventFinish("lvl");
        // Finishing a timer that was never started is expected to record nothing.
        SolarEngineEvent.eventFinish("none");
        SolarEngineEvent.userInit("{\"a\":1}");
        SolarEngineEvent.userDelete(1);
        // Mode 1 maps to DELETE_BY_VISITORID; mode 9 is expected to record nothing.
        SolarEngineEvent.userDelete(9);
        System.out.println("SolarEngine tracking:\n" + String.join("\n", calls));
        // Absent optional fields show up as null; for example, adClick has no custom properties.
        assertEquals(Arrays.asList(
                "adImpression [net, med, 2, a1, p1, 1.5, CNY, true, {\"k\":1}]",
                "adClick [net, med, 2, p1, null]",
                "iap [o1, 6.0, CNY, wx, g1, gem, 1, 1, , {\"k\":1}]",
                "appAttr [n, s, 1, an, 2, cn, 3, on, 4, crn, ap, null]",
                "order [o1, 6.0, CNY, wx, success, null]",
                "appRegister [phone, success, null]",
                "appLogin [phone, success, {\"k\":1}]",
                "track [boss, {\"hp\":3}]",
                "createTimerEvent [lvl, null]",
                "trackTimerEvent [lvl null]",
                "userInit [{\"a\":1}]",
                "userDelete [DELETE_BY_VISITORID]"), calls);
    }

    @Test
    public void attribution() {
        SolarEngineEvent.init(activity, "v1", "ch");
        // The answer reaches Lua only once the main looper runs.
        SolarEngineEvent.getAttributionData(7);
        assertEquals("[]", ShadowLuaBridge.calls.toString());
        shadowOf(Looper.getMainLooper()).idle();
        // After both requests, Lua is expected to see 7 with {"errCode":1}, then "release 7", and
        // nothing for 8.
        SolarEngineEvent.getAttributionData(8);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("SolarEngine attribution, to Lua: " + ShadowLuaBridge.calls);
        assertEquals("[7 {\"errCode\":1}, release 7]", ShadowLuaBridge.calls.toString());
    }
}
