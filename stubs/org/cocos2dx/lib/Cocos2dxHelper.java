/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper: the activity-result listeners and the
 * storage root that the project's code reads.
 */
package org.cocos2dx.lib;

import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxHelper {
    /**
     * Adding the same listener twice here calls it twice; the cocos2d-x engine keeps these
     * listeners in a set, so it is called once.
     */
    private static final List<PreferenceManager.OnActivityResultListener> sListeners = new ArrayList<>();

    public static void addOnActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
        sListeners.add(listener);
    }

    static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PreferenceManager.OnActivityResultListener listener : new ArrayList<>(sListeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
