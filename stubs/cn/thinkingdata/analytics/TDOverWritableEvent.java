/*
 * Replacement (ThinkingData analytics SDK): an event filed under its event id; a later one with
 * the same name and id replaces its properties.
 */
package cn.thinkingdata.analytics;

import org.json.JSONObject;

public class TDOverWritableEvent extends TDEvent {
    public TDOverWritableEvent(String eventName, JSONObject properties, String eventId) {
        super("track_overwrite", eventName, properties, eventId);
    }
}
