/*
 * Replacement (ThinkingData analytics SDK): an event filed under its event id; a later one with
 * the same name and id updates its properties.
 */
package cn.thinkingdata.analytics;

import org.json.JSONObject;

public class TDUpdatableEvent extends TDEvent {
    public TDUpdatableEvent(String eventName, JSONObject properties, String eventId) {
        super("track_update", eventName, properties, eventId);
    }
}
