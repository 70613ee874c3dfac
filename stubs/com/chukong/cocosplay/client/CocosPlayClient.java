/*
 * Stand-in for the engine's CocosPlay client (streamed assets). This build ships its assets
 * whole, so CocosPlay is off and file notices are only logged.
 */
package com.chukong.cocosplay.client;

import android.util.Log;

public class CocosPlayClient {
    public static boolean isEnabled() {
        return false;
    }

    public static boolean isDemo() {
        return false;
    }

    public static void updateAssets(String path) {
        Log.d("CocosPlayClient", "updateAssets " + path);
    }

    public static void notifyFileLoaded(String path) {
        Log.d("CocosPlayClient", "notifyFileLoaded " + path);
    }
}
