package com.sybelia.testing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sybelia.stub.server.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the stand-in server on this machine, and a wait for the app's HTTP calls. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        System.setProperty("sybelia.config_url", server.url() + "/api/config/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until it and the app's HTTP calls have been quiet for a while. */
    protected static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long start = System.currentTimeMillis(), quietSince = start;
        while (System.currentTimeMillis() - start < 15_000) {
            boolean busy = httpBusy() || !looper.isIdle();
            looper.idleFor(Duration.ofMillis(100));
            long now = System.currentTimeMillis();
            if (busy) {
                quietSince = now;
            } else if (now - quietSince >= 300) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** OkHttp 3 names its thread after the URL while it runs a call. */
    private static boolean httpBusy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && t.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    /** The activity started last, by any screen of the app, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String startedClass(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    protected static boolean finishing(Activity activity) {
        return activity.isFinishing();
    }
}
