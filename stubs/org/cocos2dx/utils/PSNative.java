/*
 * Stand-in for the cocos2d-x engine's PSNative device helper: GetDeviceUDID answers the device's
 * id (Settings.Secure.ANDROID_ID), read through the engine's context.
 */
package org.cocos2dx.utils;

import android.provider.Settings;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PSNative {
    public static String GetDeviceUDID() {
        return Settings.Secure.getString(Cocos2dxActivity.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
