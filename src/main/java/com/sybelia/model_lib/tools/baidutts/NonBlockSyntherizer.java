package com.sybelia.model_lib.tools.baidutts;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * A MySyntherizer whose start, speak, stop and release run in order on its own thread, so the
 * screen never waits for the engine.
 */
public class NonBlockSyntherizer extends MySyntherizer {
    private final HandlerThread thread;
    private final Handler worker;

    public NonBlockSyntherizer(Context context, final InitConfig initConfig, Handler mainHandler) {
        super(context, mainHandler);
        thread = new HandlerThread("NonBlockSyntherizer-thread");
        thread.start();
        worker = new Handler(thread.getLooper());
        worker.post(() -> init(initConfig));
    }

    @Override
    public int speak(final String text) {
        worker.post(() -> NonBlockSyntherizer.super.speak(text));
        return 0;
    }

    @Override
    public int stop() {
        worker.post(() -> NonBlockSyntherizer.super.stop());
        return 0;
    }

    @Override
    public void release() {
        worker.post(() -> {
            NonBlockSyntherizer.super.release();
            thread.quit();
        });
    }
}
