/*
 * Stand-in for the SolarEngine ad-attribution SDK's user delete types (picked by index).
 */
package com.reyun.solar.engine.tracker;

public enum SEUserDeleteType { DELETE_BY_ACCOUNTID, DELETE_BY_VISITORID }
