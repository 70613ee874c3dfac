/*
 * Drives the static ThinkingAnalyticsEvent facade inside a Robolectric activity and checks what
 * reaches the SDK's shared instance for the same app id and server URL. setUp clears the facade's
 * cached context and SDK statics so each test starts uninitialised. The tests then read the
 * instance's events list, user properties, auto-track set and network type to see how init guards,
 * super properties, special event kinds, track status and user operations are applied. The device
 * id written to Settings.Secure in setUp is what later shows up as #first_check_id and #device_id.
 */
package com.weldabex.capricorn.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import java.time.Duration;
import java.util.EnumSet;

import org.cocos2dx.lua.CapricornActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThinkingAnalyticsEventTest {
    private static final String URL = "http://127.0.0.1/sync";
    private CapricornActivity activity;

    @Before
    public void setUp() throws Exception {
        // Clears the cached context and SDK left by an earlier test in the same sandbox, so init
        // starts from scratch; Statics.reset turns booleans to false, ints to 0 and objects to
        // null.
        Statics.reset(ThinkingAnalyticsEvent.class, "_context", "_sdkIns");
        ThinkingAnalyticsEvent.IsOpen = true;
        ThinkingAnalyticsEvent.SRV_URL = URL;
        activity = Robolectric.buildActivity(CapricornActivity.class).setup().get();
        // Set after the activity exists because it needs its content resolver; dev-1 is asserted
        // later as the new_device check id and as the preset device id.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
    }

    /**
     * Returns the shared instance keyed by app id, so asking for the id the facade was initialised
     * with gives the object whose recorded state the asserts read.
     */
    private ThinkingAnalyticsSDK sdk(String appId) {
        return ThinkingAnalyticsSDK.sharedInstance(TDConfig.getInstance(activity, appId, URL));
    }

    @Test
    public void init() throws Exception {
        // Four calls that must each leave the facade uninitialised: empty app id, empty server
        // URL, IsOpen false and a null context; each guard is restored before the next, so only
        // one condition fails at a time.
        ThinkingAnalyticsEvent.APP_ID = "";
        ThinkingAnalyticsEvent.init(activity, "v1");
        ThinkingAnalyticsEvent.APP_ID = "ta-init";
        ThinkingAnalyticsEvent.SRV_URL = "";
        ThinkingAnalyticsEvent.init(activity, "v1");
        ThinkingAnalyticsEvent.SRV_URL = URL;
        ThinkingAnalyticsEvent.IsOpen = false;
        ThinkingAnalyticsEvent.init(activity, "v1");
        ThinkingAnalyticsEvent.IsOpen = true;
        ThinkingAnalyticsEvent.init(null, "v1");
        // Calls made before a successful init are dropped: nothing reaches the SDK and every
        // getter answers the empty string.
        ThinkingAnalyticsEvent.track("early", "{}");
        ThinkingAnalyticsEvent.user_set("{\"a\":1}");
        assertEquals("", ThinkingAnalyticsEvent.getDistinctId());
        assertEquals("", ThinkingAnalyticsEvent.getSuperPropertiesJsonStr());
        assertEquals("", ThinkingAnalyticsEvent.getPresetProperties());

        ThinkingAnalyticsEvent.init(activity, "v1");
        // A second init with another app id and distinct id is ignored once the facade is set up,
        // so the distinct id stays v1 and only one new_device event exists.
        ThinkingAnalyticsEvent.APP_ID = "ta-other";
        ThinkingAnalyticsEvent.init(activity, "v2");
        ThinkingAnalyticsSDK sdk = sdk("ta-init");
        System.out.println("TA init: distinct id " + ThinkingAnalyticsEvent.getDistinctId() + ", auto track "
                + sdk.autoTrack + ", events " + sdk.events + ", user " + sdk.userProperties);
        assertEquals("v1", ThinkingAnalyticsEvent.getDistinctId());
        assertEquals(EnumSet.allOf(ThinkingAnalyticsSDK.AutoTrackEventType.class), sdk.autoTrack);
        // Exactly one event, the new_device event from the first init; the early user_set never
        // reached userProperties.
        assertEquals(1, sdk.events.size());
        assertEquals("new_device", sdk.events.get(0).getString("#event_name"));
        assertEquals("dev-1", sdk.events.get(0).getString("#first_check_id"));
        assertEquals("{}", sdk.userProperties.toString());
    }

    @Test
    public void eventsAndProperties() throws Exception {
        ThinkingAnalyticsEvent.APP_ID = "ta-events";
        ThinkingAnalyticsEvent.init(activity, "v1");
        ThinkingAnalyticsSDK sdk = sdk("ta-events");
        // Drops the new_device event from init so the list holds only what this test tracks.
        sdk.events.clear();
        ThinkingAnalyticsEvent.setSuperProperties("{\"s\":1,\"x\":1}");
        ThinkingAnalyticsEvent.setDynamicSuperPropertiesJsonStr("{\"d\":2,\"x\":2}");
        ThinkingAnalyticsEvent.login("acc");
        // Merge order for buy: static super properties first, then dynamic ones, then the event's
        // own, so x ends as 3 with keys in the order s, x, d; the malformed JSON of bad is not
        // tracked at all.
        ThinkingAnalyticsEvent.track("buy", "{\"x\":3}");
        ThinkingAnalyticsEvent.track("bad", "{oops");
        ThinkingAnalyticsEvent.setDynamicSuperPropertiesJsonStr("{}");
        // With the dynamic set emptied, the getter reports only static super properties, so
        // removing x leaves {"s":1}.
        ThinkingAnalyticsEvent.unsetSuperProperty("x");
        assertEquals("{\"s\":1}", ThinkingAnalyticsEvent.getSuperPropertiesJsonStr());
        ThinkingAnalyticsEvent.clearSuperProperties();
        assertEquals("{}", ThinkingAnalyticsEvent.getSuperPropertiesJsonStr());
        // First events are de-duplicated by check id: the repeated c1 call adds nothing, while c2
        // adds a second f.
        ThinkingAnalyticsEvent.trackFirstEvent("f", "{}", "c1");
        ThinkingAnalyticsEvent.trackFirstEvent("f", "{}", "c1");
        ThinkingAnalyticsEvent.trackFirstEvent("f", "{}", "c2");
        // Both kinds keep one entry per event id: the updatable one merges into {a:1,b:2}, the
        // over-writable one is replaced by {b:2}.
        ThinkingAnalyticsEvent.trackUpdatableEvent("u", "{\"a\":1,\"b\":1}", "id1");
        ThinkingAnalyticsEvent.trackUpdatableEvent("u", "{\"b\":2}", "id1");
        ThinkingAnalyticsEvent.trackOverWritableEvent("o", "{\"a\":1}", "id2");
        ThinkingAnalyticsEvent.trackOverWritableEvent("o", "{\"b\":2}", "id2");
        ThinkingAnalyticsEvent.timeEvent("lvl");
        // Two seconds of main-looper time between timeEvent and track give the #duration of 2 in
        // the lvl properties.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ThinkingAnalyticsEvent.track("lvl", "{}");
        // While paused, p1 is held back; an unknown status string leaves the pause in place, so p2
        // is held too.
        ThinkingAnalyticsEvent.setTrackStatus("pause");
        ThinkingAnalyticsEvent.track("p1", "{}");
        ThinkingAnalyticsEvent.setTrackStatus("bogus");
        ThinkingAnalyticsEvent.track("p2", "{}");
        // Six is buy, the two f events, one u, one o and lvl; p1 and p2 are not in the list yet.
        assertEquals(6, sdk.events.size());
        // Going back to normal releases the held p1 and p2; stop then drops s1 for good, which is
        // why the listing below has eight lines and no s1.
        ThinkingAnalyticsEvent.setTrackStatus("normal");
        ThinkingAnalyticsEvent.setTrackStatus("stop");
        ThinkingAnalyticsEvent.track("s1", "{}");
        ThinkingAnalyticsEvent.setTrackStatus("normal");

        StringBuilder sent = new StringBuilder();
        for (JSONObject event : sdk.events) {
            sent.append(event.getString("#event_name")).append(' ').append(event.getJSONObject("properties"))
                    .append(' ').append(event.optString("#first_check_id")).append('\n');
        }
        System.out.print("TA events:\n" + sent);
        assertEquals("buy {\"s\":1,\"x\":3,\"d\":2} \nf {} c1\nf {} c2\nu {\"a\":1,\"b\":2} \no {\"b\":2} \n"
                + "lvl {\"#duration\":2} \np1 {} \np2 {} \n", sent.toString());
        // The account id from login travels with events tracked after it, while the distinct id
        // stays the one from init.
        assertEquals("v1 acc", sdk.events.get(0).getString("#distinct_id") + " " + sdk.events.get(0).getString("#account_id"));

        ThinkingAnalyticsEvent.user_set("{\"a\":1,\"l\":[\"x\"]}");
        // Trace: set makes a 1; setOnce leaves a alone but adds b; add makes a 3; append gives
        // [x,x,y]; uniqAppend adds only z; unset removes b.
        ThinkingAnalyticsEvent.user_setOnce("{\"a\":5,\"b\":1}");
        ThinkingAnalyticsEvent.user_add("{\"a\":2}");
        ThinkingAnalyticsEvent.user_append("{\"l\":[\"x\",\"y\"]}");
        ThinkingAnalyticsEvent.user_uniqAppend("{\"l\":[\"y\",\"z\"]}");
        ThinkingAnalyticsEvent.user_unset("b");
        System.out.println("TA user properties: " + sdk.userProperties);
        assertEquals("{\"a\":3,\"l\":[\"x\",\"x\",\"y\",\"z\"]}", sdk.userProperties.toString());
        // user_delete empties every user property.
        ThinkingAnalyticsEvent.user_delete();
        assertEquals("{}", sdk.userProperties.toString());

        ThinkingAnalyticsEvent.setNetworkType("wifi");
        // An unrecognised network type string leaves the earlier wifi setting in place.
        ThinkingAnalyticsEvent.setNetworkType("4g");
        assertEquals(ThinkingAnalyticsSDK.ThinkingdataNetworkType.NETWORKTYPE_WIFI, sdk.networkType);
        String preset = ThinkingAnalyticsEvent.getPresetProperties();
        System.out.println("TA preset properties: " + preset);
        // Preset properties come back as JSON text whose #device_id is the Settings.Secure id
        // written in setUp.
        assertEquals("dev-1", new JSONObject(preset).getString("#device_id"));
    }
}
