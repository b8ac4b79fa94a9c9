/*
 * Stand-in for the com.tt speech-scoring engine's SkEgnManager (a cloud SDK that can't be had
 * here), as the test screen uses it: initEngine(serverType, handler) creates the engine and tells
 * the handler what happened with the engine's states: what=0 (initialising), then 1 (ready), or 3
 * when an engine already exists; 2 (failed) for a server type other than "cloud" or "native".
 * recycle() releases the engine, so the next initEngine creates one again. The scoring itself is
 * done by the com.chivox and com.stkouyu stand-ins the recording screens call.
 */
package com.tt;

import android.content.Context;
import android.os.Handler;

public class SkEgnManager {
    private static SkEgnManager instance;

    private String serverType;

    public static synchronized SkEgnManager getInstance(Context context) {
        if (instance == null) {
            instance = new SkEgnManager();
        }
        return instance;
    }

    public synchronized void initEngine(String serverType, Handler handler) {
        if (this.serverType != null) {
            send(handler, 3);
            return;
        }
        send(handler, 0);
        if ("cloud".equals(serverType) || "native".equals(serverType)) {
            this.serverType = serverType;
            send(handler, 1);
        } else {
            send(handler, 2);
        }
    }

    public synchronized void recycle() {
        serverType = null;
    }

    private static void send(Handler handler, int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
