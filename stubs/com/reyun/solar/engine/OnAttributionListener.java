/*
 * Stand-in for the SolarEngine ad-attribution SDK's attribution listener.
 */
package com.reyun.solar.engine;

import org.json.JSONObject;

public interface OnAttributionListener {
    void onAttributionSuccess(JSONObject attributionData);

    void onAttributionFail(int errorCode);
}
