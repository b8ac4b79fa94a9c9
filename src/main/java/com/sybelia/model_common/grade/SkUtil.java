/*
 * Wraps the SkEgnManager speech-scoring engine in a process-wide singleton and runs a local
 * AudioRecoderUtils recorder beside it. init starts the engine. SetValue must then store the
 * context, the evaluation type and a new recorder before GradeStart. GradeStop or onDestory stop
 * both recorders. Engine results arrive on mHandler and go to one static listener.
 */
package com.sybelia.model_common.grade;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.stkouyu.SkEgnManager;
import com.stkouyu.widget.audiodialog.AudioRecoderUtils;
import com.sybelia.model_lib.tools.LogUtils;

import org.json.JSONException;

public class SkUtil {
    private Context context;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static SkUtil skUtil;
    private String type = "sent.eval";  //语音类别
    private String is_pinyin = "2";
    private AudioRecoderUtils mRecoderUtils;
    /**
     * Static and shared, so each setOnResultListener call replaces the listener for every caller.
     */
    public static OnResultListener OnResultListener;

    public void init(Context context) {
        SkEgnManager.getInstance(context).initEngine(InitHandler);
    }

    public void setOnResultListener(SkUtil.OnResultListener onResultListener) {
        OnResultListener = onResultListener;
    }

    public void SetValue(Context context, String type) {
        this.context = context;
        this.type = type;
        mRecoderUtils = new AudioRecoderUtils();
    }

    public static SkUtil getInstance() {
        if (skUtil == null) {
            synchronized (SkUtil.class) {
                if (skUtil == null) {
                    skUtil = new SkUtil();
                }
            }
        }
        return skUtil;
    }

    public boolean IsRunning() {
        return SkEgnManager.getInstance(context).isRecording();
    }

    public void GradeStart(String text) {
        // Double quotes are removed from the reference text, so a"b is scored as ab.
        SkEgnManager.getInstance(context).startRecord(type, text.replace("\"", ""), mHandler, is_pinyin);
        mRecoderUtils.startRecord();
    }

    public void setIs_pinyin(String is_pinyin) {
        this.is_pinyin = is_pinyin;
    }

    public void GradeStop() {
        SkEgnManager.getInstance(context).stopRecord();
        if (mRecoderUtils != null) mRecoderUtils.stopRecord();
    }

    /**
     * After this call mRecoderUtils is null, so SetValue must run again before GradeStart, which
     * uses the recorder without a null check.
     */
    public void onDestory() {
        if (mRecoderUtils != null) {
            mRecoderUtils.stopRecord();
            mRecoderUtils = null;
        }
        SkEgnManager.getInstance(context).stopRecord();
    }


    public interface OnResultListener {

        void onResult(String result) throws JSONException;
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 carries a result string. A result that contains errId also stops the
            // local recorder. Any exception from the cast or from the listener is caught and
            // printed.
            if (msg.what == 1) {
                try {
                    String result = (String) msg.obj;
                    if (result.contains("errId") && mRecoderUtils != null)
                        mRecoderUtils.stopRecord();
                    if (OnResultListener != null) OnResultListener.onResult(result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    Handler InitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // Codes 0 to 3 all log the same message; other codes are ignored.
            switch (what) {
                case 0:
                    LogUtils.showLog("lsq", "声通打分: 开始初始化引擎");
                    break;
                case 1:
                    LogUtils.showLog("lsq", "声通打分: 开始初始化引擎");
                    break;
                case 2:
                    LogUtils.showLog("lsq", "声通打分: 开始初始化引擎");
                    break;
                case 3:
                    LogUtils.showLog("lsq", "声通打分: 开始初始化引擎");
            }

        }
    };
}
