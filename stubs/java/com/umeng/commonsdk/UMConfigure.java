/*
 * Stand-in for Umeng's UMConfigure (SDK initialisation), which can't be had here. init only logs
 * that it was called; nothing is sent anywhere.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "Umeng stand-in initialised (channel " + channel + ")");
    }
}
