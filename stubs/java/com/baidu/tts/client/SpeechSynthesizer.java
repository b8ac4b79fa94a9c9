/*
 * Stand-in for Baidu TTS's SpeechSynthesizer (text to speech), which can't be had here.
 * NewWordActivity only reads the PARAM_* names and MIX_MODE_DEFAULT; the small engine below is for
 * model_lib's baidutts wrappers (InitConfig, NonBlockSyntherizer, UiMessageListener), which hand the
 * app the progress messages it waits for. It makes no sound: speak(text) "speaks" one character
 * every 250 ms and reports, on the main
 * thread, onSynthesizeStart, onSpeechStart, onSpeechProgressChanged(id, n) for n = 1..text.length(),
 * then onSpeechFinish. stop() and release() cancel what is pending. Parameters are kept, not used.
 */
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "spd_speaker";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";

    private static final long MILLIS_PER_CHAR = 250;
    private static SpeechSynthesizer instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private SpeechSynthesizerListener listener;
    private Context context;
    private int utterances;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /** Always succeeds (0): there is no engine or licence to load. */
    public int initTts(TtsMode mode) {
        return 0;
    }

    public int speak(String text) {
        final String id = String.valueOf(utterances++);
        final String say = text == null ? "" : text;
        if (LoggerProxy.isPrintable()) {
            Log.i("SpeechSynthesizer", "speak " + id + ": " + say);
        }
        final SpeechSynthesizerListener l = listener;
        if (l == null) {
            return 0;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onSynthesizeStart(id);
                l.onSpeechStart(id);
            }
        });
        for (int i = 1; i <= say.length(); i++) {
            final int progress = i;
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    l.onSpeechProgressChanged(id, progress);
                }
            }, MILLIS_PER_CHAR * i);
        }
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                l.onSpeechFinish(id);
            }
        }, MILLIS_PER_CHAR * say.length() + 1);
        return 0;
    }

    public int stop() {
        main.removeCallbacksAndMessages(null);
        return 0;
    }

    public void release() {
        stop();
        listener = null;
    }
}
