// Stand-in for the Getui push SDK (com.igexin, not served by any registry): the device's client id,
// made once and kept; when it is made it is handed to the app's GTIntentService declared in the manifest.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public String getClientid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("getui_stub", Context.MODE_PRIVATE);
        String clientId = sp.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("clientid", clientId).commit();
            deliver(context, new Intent().putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
        }
        return clientId;
    }

    /** Starts the app's service that extends GTIntentService with the intent's extras (also how the push channel, the host, hands in a message). */
    public static void deliver(Context context, Intent intent) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo s : services == null ? new ServiceInfo[0] : services) {
                Class<?> c = Class.forName(s.name);
                if (GTIntentService.class.isAssignableFrom(c)) {
                    context.startService(intent.setClass(context, c));
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            // no push service declared: nothing to deliver
        }
    }
}
