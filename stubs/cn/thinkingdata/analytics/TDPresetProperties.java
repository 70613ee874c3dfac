/*
 * Replacement (ThinkingData analytics SDK): the properties read from the device.
 */
package cn.thinkingdata.analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class TDPresetProperties {
    private final JSONObject properties;

    TDPresetProperties(JSONObject properties) {
        this.properties = properties;
    }

    public JSONObject toEventPresetProperties() throws JSONException {
        return new JSONObject(properties.toString());
    }
}
