/*
 * Stand-in for the SolarEngine ad-attribution SDK's preset event types (picked by index).
 */
package com.reyun.solar.engine.infos;

public enum PresetEventType { APP_INSTALL, APP_START, APP_END, ALL }
