/*
 * The public constructor starts the engine at once; the protected one only stores the context and
 * handler, so a subclass can run init later, as NonBlockSyntherizer does on its worker thread.
 * init configures the SpeechSynthesizer and reports success or failure to mainHandler; speak
 * refuses until init has succeeded, and release clears the engine, so any later speak is refused
 * again.
 */
package com.sybelia.model_lib.tools.baidutts;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.tts.client.SpeechSynthesizer;
import com.sybelia.model_lib.tools.LogUtils;

import java.util.Map;

/**
 * Text to speech on Baidu's SpeechSynthesizer: set up from an InitConfig, then speak / stop /
 * release. This one works on the calling thread; NonBlockSyntherizer moves the work off it.
 */
public class MySyntherizer {
    private static final String TAG = "MySyntherizer";

    protected final Context context;
    protected final Handler mainHandler;
    protected SpeechSynthesizer mSpeechSynthesizer;
    /**
     * It is volatile because init may set it on a worker thread while speak reads it on another.
     */
    protected volatile boolean isInitied;

    public MySyntherizer(Context context, InitConfig initConfig, Handler mainHandler) {
        this(context, mainHandler);
        init(initConfig);
    }

    protected MySyntherizer(Context context, Handler mainHandler) {
        this.context = context.getApplicationContext();
        this.mainHandler = mainHandler;
    }

    /** Starts the engine; false (and a PRINT message) when it fails. */
    protected boolean init(InitConfig config) {
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);
        mSpeechSynthesizer.setSpeechSynthesizerListener(config.getListener());
        mSpeechSynthesizer.setAppId(config.getAppId());
        mSpeechSynthesizer.setApiKey(config.getAppKey(), config.getSecretKey());
        setParams(config.getParams());
        // A non-zero return from initTts means failure; the code goes into the PRINT text and
        // isInitied stays false.
        int result = mSpeechSynthesizer.initTts(config.getTtsMode());
        if (result != 0) {
            sendToUiThread(MainHandlerConstant.PRINT, "initTts failed: " + result);
            return false;
        }
        isInitied = true;
        sendToUiThread(MainHandlerConstant.INIT_SUCCESS, "engine ready");
        return true;
    }

    public void setParams(Map<String, String> params) {
        if (params == null || mSpeechSynthesizer == null) {
            return;
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            mSpeechSynthesizer.setParam(e.getKey(), e.getValue());
        }
    }

    /** Speaks the text; the progress reaches the listener. */
    public int speak(String text) {
        // -1 marks a call made before init succeeded or after release; otherwise the engine's own
        // return code is passed back.
        if (!isInitied || mSpeechSynthesizer == null) {
            LogUtils.showLog(TAG, "speak before the engine is ready");
            return -1;
        }
        return mSpeechSynthesizer.speak(text);
    }

    public int stop() {
        return mSpeechSynthesizer == null ? 0 : mSpeechSynthesizer.stop();
    }

    public void release() {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            // Clearing the field makes stop return 0 and speak return -1 until init runs again.
            mSpeechSynthesizer = null;
        }
        isInitied = false;
    }

    protected void sendToUiThread(int what, String text) {
        LogUtils.showLog(TAG, text);
        if (mainHandler != null) {
            // obj carries the text, which is also logged under TAG.
            Message msg = Message.obtain(mainHandler, what, text);
            mainHandler.sendMessage(msg);
        }
    }
}
