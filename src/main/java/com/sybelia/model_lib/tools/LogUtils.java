/*
 * Writes debug-level log lines under the fixed tag "sybelia" or a given one; a null message is
 * logged as "null".
 */
package com.sybelia.model_lib.tools;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "sybelia";

    public static void showLog(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void showLog(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
