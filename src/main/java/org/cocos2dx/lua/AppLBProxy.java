/*
 * Static hooks that do no work: the status query returns -2, the after-update check returns false,
 * and the callback, lifecycle and init methods have empty bodies.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

public class AppLBProxy {

    public static int LB_GetQueryStatus() {
        return -2;
    }

    public static void LB_QueryQueryStatus(int callback) {
    }

    public static void LB_GetHostPackageInfo(int callback) {
    }

    public static boolean LB_AfterUpdate() { return false; }

    public static void onCreate(Bundle savedInstanceState) {
    }

    public static void onRealCreate(Bundle savedInstanceState) {
    }

    public static void init(CapricornActivity activity) {
    }
}
