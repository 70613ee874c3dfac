/*
 * Stand-in for the CrashSight crash-report service: a caught exception is only logged.
 */
package com.uqm.crashsight.crashreport;

import android.util.Log;

public class CrashReport {
    public static void postCatchedException(Throwable throwable) {
        Log.e("CrashReport", "postCatchedException", throwable);
    }
}
