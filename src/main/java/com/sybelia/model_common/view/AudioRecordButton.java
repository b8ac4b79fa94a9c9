package com.sybelia.model_common.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

/**
 * Press-and-hold voice recording button. Pressing starts recording with MediaRecorder (AAC in an
 * .m4a file of the app's files) and reports onRecord; sliding the finger well off the button
 * reports onCancel and a release there throws the take away; a release on the button keeps it:
 * onFinished(seconds, path), or onShort for a take under one second. Every take ends with
 * onNormal. If the microphone cannot be opened a toast says so and the button stays normal.
 */
public class AudioRecordButton extends Button {

    /** What the screen hears from the button. */
    public interface AudioFinishRecorderListener {
        /** A take was kept: its length and the local file. */
        void onFinished(float seconds, String filePath);

        /** Back to the idle state (after every take). */
        void onNormal();

        /** Recording started. */
        void onRecord();

        /** The finger left the button: releasing now throws the take away. */
        void onCancel();

        /** The take was too short and was thrown away. */
        void onShort();
    }

    private static final String TAG = "AudioRecordButton";
    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 3;
    /** Shortest take kept, in milliseconds. */
    private static final long MIN_TIME_MS = 1000;
    /** How far above/below the button the finger must go to cancel, in dp. */
    private static final int DISTANCE_CANCEL_DP = 50;

    private int state = STATE_NORMAL;
    private MediaRecorder recorder;
    private File recordFile;
    private long startTime;
    private final int cancelDistance;
    private AudioFinishRecorderListener listener;

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        cancelDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DISTANCE_CANCEL_DP,
                context.getResources().getDisplayMetrics());
    }

    public AudioRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cancelDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DISTANCE_CANCEL_DP,
                context.getResources().getDisplayMetrics());
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == STATE_RECORDING && wantToCancel(x, y)) {
                    state = STATE_WANT_TO_CANCEL;
                    if (listener != null) {
                        listener.onCancel();
                    }
                } else if (state == STATE_WANT_TO_CANCEL && !wantToCancel(x, y)) {
                    // Back on the button: the take goes on and a release keeps it.
                    state = STATE_RECORDING;
                    if (listener != null) {
                        listener.onRecord();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                finishRecording();
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (state != STATE_NORMAL) {
                    stopRecorder();
                    deleteRecordFile();
                    reset();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean wantToCancel(int x, int y) {
        return x < 0 || x > getWidth() || y < -cancelDistance || y > getHeight() + cancelDistance;
    }

    private void startRecording() {
        if (state != STATE_NORMAL) {
            return;
        }
        recordFile = newRecordFile();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(64000);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.w(TAG, "start", e);
            stopRecorder();
            deleteRecordFile();
            Toast.makeText(getContext(), "无法录音，请检查录音权限", Toast.LENGTH_SHORT).show();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        state = STATE_RECORDING;
        if (listener != null) {
            listener.onRecord();
        }
    }

    private void finishRecording() {
        if (state == STATE_NORMAL) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - startTime;
        boolean stopped = stopRecorder();
        if (state == STATE_WANT_TO_CANCEL) {
            deleteRecordFile();
        } else if (duration < MIN_TIME_MS) {
            deleteRecordFile();
            if (listener != null) {
                listener.onShort();
            }
        } else if (!stopped || recordFile == null || !recordFile.exists() || recordFile.length() == 0) {
            deleteRecordFile();
            Toast.makeText(getContext(), "录音失败，请重新录制", Toast.LENGTH_SHORT).show();
        } else if (listener != null) {
            listener.onFinished(duration / 1000f, recordFile.getAbsolutePath());
        }
        reset();
    }

    private void reset() {
        state = STATE_NORMAL;
        recordFile = null;
        if (listener != null) {
            listener.onNormal();
        }
    }

    /** Stops and frees the recorder; false when the take could not be finished. */
    private boolean stopRecorder() {
        if (recorder == null) {
            return false;
        }
        boolean stopped = false;
        try {
            recorder.stop();
            stopped = true;
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet.
            Log.w(TAG, "stop", e);
        }
        try {
            recorder.reset();
            recorder.release();
        } catch (RuntimeException e) {
            Log.w(TAG, "release", e);
        }
        recorder = null;
        return stopped;
    }

    private File newRecordFile() {
        File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = getContext().getCacheDir();
        }
        return new File(dir, "AUD_" + System.currentTimeMillis() + ".m4a");
    }

    private void deleteRecordFile() {
        if (recordFile != null && recordFile.exists()) {
            recordFile.delete();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (state != STATE_NORMAL) {
            stopRecorder();
            deleteRecordFile();
            state = STATE_NORMAL;
            recordFile = null;
        }
        super.onDetachedFromWindow();
    }
}
