/*
 * The engine calls these methods as it works: start and finish events are only logged under TAG,
 * progress becomes a Handler message with no log, and errors are both logged and sent; a null
 * handler leaves only the logging.
 */
package com.sybelia.model_lib.tools.baidutts.listener;

import android.os.Handler;
import android.os.Message;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.baidutts.MainHandlerConstant;

/**
 * Hands the speech engine's events to the screen's Handler: the speaking progress as
 * what = UI_CHANGE_INPUT_TEXT_SELECTION (1) with arg1 = characters spoken, errors as PRINT text.
 */
public class UiMessageListener implements SpeechSynthesizerListener {
    private static final String TAG = "UiMessageListener";
    private final Handler mainHandler;

    public UiMessageListener(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
        LogUtils.showLog(TAG, "synthesize start " + utteranceId);
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        LogUtils.showLog(TAG, "speech start " + utteranceId);
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        if (mainHandler != null) {
            // Progress goes in arg1 and arg2 is 0, with no obj.
            mainHandler.sendMessage(mainHandler.obtainMessage(MainHandlerConstant.UI_CHANGE_INPUT_TEXT_SELECTION, progress, 0));
        }
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        LogUtils.showLog(TAG, "speech finish " + utteranceId);
    }

    @Override
    public void onError(String utteranceId, SpeechError error) {
        // A null error still yields a message, with an empty part after the colon, so an error is
        // reported whatever the engine passes.
        String text = "speech error " + utteranceId + ": " + (error == null ? "" : error.code + " " + error.description);
        LogUtils.showLog(TAG, text);
        if (mainHandler != null) {
            // The text goes in obj, matching the PRINT messages that MySyntherizer sends.
            Message msg = mainHandler.obtainMessage(MainHandlerConstant.PRINT, text);
            mainHandler.sendMessage(msg);
        }
    }
}
