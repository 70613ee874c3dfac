/*
 * Replacement (ThinkingData analytics SDK): what its special events share, a name, properties and
 * the id the event is checked or filed under.
 */
package cn.thinkingdata.analytics;

import org.json.JSONObject;

public abstract class TDEvent {
    final String type;
    final String eventName;
    final JSONObject properties;
    String eventId;

    TDEvent(String type, String eventName, JSONObject properties, String eventId) {
        this.type = type;
        this.eventName = eventName;
        this.properties = properties;
        this.eventId = eventId;
    }
}
