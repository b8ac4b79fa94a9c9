// Stand-in for Tencent Bugly's crash reporting (a service that can't be had here): it records the
// calls the app makes and reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("CrashReport", "crash reporting stand-in initialised for " + appId);
    }

    public static void setUserId(String userId) {
        Log.i("CrashReport", "crash reporting stand-in: user " + userId);
    }
}
