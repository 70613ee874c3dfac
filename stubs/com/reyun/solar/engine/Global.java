/*
 * Stand-in for the SolarEngine ad-attribution SDK's global holder: the initialization callback
 * that SolarEngineManager.initialize reports to.
 */
package com.reyun.solar.engine;

public class Global {
    private static final Global instance = new Global();

    public OnInitializationCallback onInitializationCallback;

    public static Global getInstance() {
        return instance;
    }
}
