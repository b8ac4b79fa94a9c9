/*
 * Maps the active network from ConnectivityManager to one of three constants. The two boolean
 * helpers compare against those constants and return false for a null context.
 */
package com.sybelia.model_lib.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The device's network state, read from ConnectivityManager. */
public class NetworkStatueUtil {
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;

    /** -1 no network, 0 mobile data (or another connection), 1 wifi. */
    public static int getNetWorkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both end up as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected also counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than wifi, such as ethernet, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    public static boolean isWifi(Context context) {
        return context != null && getNetWorkState(context) == NETWORK_WIFI;
    }

    public static boolean isConnectInternet(Context context) {
        return context != null && getNetWorkState(context) != NETWORK_NONE;
    }
}
