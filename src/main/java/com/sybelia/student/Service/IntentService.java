/*
 * Receives callbacks from the Getui push SDK and saves what it delivers through
 * PreferencesManager. Each pass-through message payload is stored under "getui", replacing the one
 * before, and the client ID is stored under "clientid". The process id is only logged. The
 * online-state and command-result callbacks do nothing.
 */
package com.sybelia.student.Service;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.sybelia.student.application.PreferencesManager;

public class IntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.e("pid",""+pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // 保存透传消息
        Log.e("透传信息：", new String(msg.getPayload()));
        // The payload bytes are decoded with the platform default charset. Only the latest message
        // survives, because each one overwrites the same key.
        PreferencesManager.getInstance().putString("getui",new String(msg.getPayload()));
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // 保存 ClientID
        Log.e("onReceiveClientId", "onReceiveClientId -> " + "clientid = " + clientid);
        PreferencesManager.getInstance().putString("clientid",clientid);

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }
}
