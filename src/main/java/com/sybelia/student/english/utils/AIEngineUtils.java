/*
 * Creates a speech-evaluation engine handle and a recorder on a background thread as soon as an
 * instance is constructed. The constructor queues one task that reads the device id, extracts the
 * provision resource, builds a JSON config and stores the returned native handle in engine.
 * Because the setup runs asynchronously, engine may still be 0 and recorder null right after
 * construction.
 */
package com.sybelia.student.english.utils;

import android.content.Context;
import android.util.Log;

import com.chivox.AIEngine;
import com.chivox.AIEngineHelper;
import com.chivox.AIRecorder;
import com.sybelia.student.util.Constant;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 创建chivox引擎
 */

public class AIEngineUtils {
    private String TAG="HelloStream";
    public Context context;
    public AIRecorder recorder = null;
    public long engine = 0;
    private String deviceId = "";
    /**
     * With one thread, tasks run one at a time in submission order, so later queued work sees what
     * the setup task stored.
     */
    private ExecutorService workerThread= Executors.newFixedThreadPool(1);
    private String appKey= Constant.AIengine_appKey;
    private String secretKey=Constant.AIengine_asecretKey;

    public AIEngineUtils(Context mContext){
        this.context=mContext;
        runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                if(engine == 0){
                    byte[] outbuf = new byte[1024];
                    AIEngine.aiengine_get_device_id(outbuf, context);
                    // trim drops the unused zero bytes of the 1024-byte buffer, because it strips
                    // every character at or below space.
                    deviceId = new String(outbuf).trim();
                    Log.d(TAG, "deviceId: " + deviceId);

                    final String provisionPath = AIEngineHelper.extractResourceOnce(context, "aiengine.provision", false);
                    Log.d(TAG, "provisionPath:" + provisionPath);

                    // The key, secret and path are inserted without JSON escaping, so none of them
                    // may contain quotes or backslashes.
                    String cfg = "{\"appKey\": \"" +
                            appKey + "\", \"secretKey\": \""
                            + secretKey + "\", \"provision\": \""
                            + provisionPath +
                            "\", \"cloud\": {\"server\": \"ws://cloud.chivox.com:8080\"}}";

                    // create the aiengine
                    engine = AIEngine.aiengine_new(cfg, context);
                    Log.d(TAG, "aiengine: " + engine);
                }
                if (recorder == null) {
                    recorder = new AIRecorder();
                    Log.e("syw", "recorder被创建"+System.currentTimeMillis());
                    Log.d(TAG, "airecorder: " + recorder);
                }
            }
        });
    }

    /**
     * Work queued here runs after the constructor's setup task, so it can rely on engine and
     * recorder being set.
     */
    public void runOnWorkerThread(Runnable runnable) {
        workerThread.execute(runnable);
    }

    public void destroy(){
    }
}
