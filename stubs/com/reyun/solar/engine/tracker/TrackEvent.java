/*
 * Stand-in for the SolarEngine ad-attribution SDK's timer event: its name and properties.
 */
package com.reyun.solar.engine.tracker;

import org.json.JSONObject;

public class TrackEvent {
    private final String eventName;
    private final JSONObject properties;

    public TrackEvent(String eventName, JSONObject properties) {
        this.eventName = eventName;
        this.properties = properties;
    }

    @Override
    public String toString() {
        return eventName + " " + properties;
    }
}
