/*
 * Replacement (ThinkingData analytics SDK): an event kept once per name and check id; the check id
 * is the device id unless one is set.
 */
package cn.thinkingdata.analytics;

import org.json.JSONObject;

public class TDFirstEvent extends TDEvent {
    public TDFirstEvent(String eventName, JSONObject properties) {
        super("track_first", eventName, properties, null);
    }

    public void setFirstCheckId(String firstCheckId) {
        eventId = firstCheckId;
    }
}
