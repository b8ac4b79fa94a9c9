/*
 * Stand-in for the stkouyu (声通) speech-scoring engine's SkEgnManager, which can't be had here.
 * It is not a speech recogniser: it records the take itself and measures it.
 *
 * startRecord(coreType, refText, handler, isPinyin) opens the microphone (AudioRecord, 16 kHz mono
 * 16-bit PCM) and records into a WAV file under the app's cache dir (stkouyu/rec_N.wav).
 * stopRecord() closes the take, writes its local path to the app's SpUtils key "ST_wavPath" (the
 * follow-reading screens replay it from there) and then hands the handler Message{what=1,
 * obj=String JSON}, as the real engine does.
 *
 * Score, worked out from the recording and the reference text (never a fixed number):
 *  - units: Han characters plus other words (runs of letters or digits) of the reference text;
 *    expected speaking time = 0.5 s + 0.3 s per Han character + 0.45 s per other word.
 *  - the recording is cut into 20 ms frames; a frame is voiced when its RMS is above 500 (about
 *    -36 dBFS). Time the microphone delivered nothing for counts as silence.
 *  - lengthScore = min(recorded, expected) / max(recorded, expected)
 *  - voiceScore  = min(voiced time / expected time, 1)
 *  - overall = round(100 * (0.4 * lengthScore + 0.6 * voiceScore)), 0..100.
 *  A silent take therefore scores at most 40; a take as long as the text needs, voiced
 *  throughout, scores 100.
 * Success JSON: {"coreType", "audioUrl" (the take's name without scheme or extension, as the
 * real engine's cloud answers: "stkouyu.invalid/record/rec_N"; the file itself stays on the
 * device, so the https URL the app builds from it does not resolve), "result": {"overall" (int),
 * "duration" (whole seconds recorded), "voiced" and "expected" (seconds)}}.
 * Errors come as {"errId": ..., "error": ...}: 10001 for an empty reference text, 10002 when the
 * microphone can't be opened (never 20014, the real engine's "certificate expired").
 * initEngine(handler) answers at once with what=0 (engine ready; the app only logs it). coreType is
 * echoed in the result; isPinyin is not used (the text given is what is measured).
 */
package com.stkouyu;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.sybelia.model_lib.tools.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class SkEgnManager {
    private static final String TAG = "SkEgnManager";
    private static final int RATE = 16000;
    private static final int FRAME = RATE / 50;          // 20 ms
    private static final double VOICE_RMS = 500;
    private static SkEgnManager instance;
    private static int takeCounter;

    private Context appContext;
    private volatile boolean recording;
    private Take take;

    public static synchronized SkEgnManager getInstance(Context context) {
        if (instance == null) {
            instance = new SkEgnManager();
        }
        if (context != null) {
            Context app = context.getApplicationContext();
            instance.appContext = app != null ? app : context;
        }
        return instance;
    }

    public void initEngine(Handler handler) {
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public synchronized void startRecord(String coreType, String refText, Handler handler, String isPinyin) {
        if (recording) {
            finishTake();           // a new start drops the unfinished take without a result
        }
        if (refText == null || refText.trim().isEmpty()) {
            post(handler, error(10001, "empty reference text"));
            return;
        }
        File dir = new File(appContext != null ? appContext.getCacheDir() : new File(System.getProperty("java.io.tmpdir")), "stkouyu");
        dir.mkdirs();
        File file = new File(dir, "rec_" + (++takeCounter) + ".wav");
        AudioRecord mic = null;
        try {
            int min = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            mic = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, FRAME * 2 * 8));
            if (mic.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioRecord not initialised");
            }
            take = new Take(coreType, refText, handler, file, mic);
            mic.startRecording();
        } catch (Exception e) {
            Log.w(TAG, "microphone unavailable", e);
            if (mic != null) mic.release();
            take = null;
            post(handler, error(10002, "microphone unavailable"));
            return;
        }
        recording = true;
        take.thread.start();
    }

    public synchronized void stopRecord() {
        if (!recording || take == null) {
            return;
        }
        Take done = finishTake();
        if (done == null) {
            return;
        }
        if (appContext != null) {
            SpUtils.getInstance(appContext);
            SpUtils.save("ST_wavPath", done.file.getAbsolutePath());
        }
        post(done.handler, done.resultJson());
    }

    /** Stops the microphone, pads the file to the time recorded and closes the WAV. */
    private Take finishTake() {
        recording = false;
        Take t = take;
        take = null;
        if (t == null) return null;
        try {
            t.mic.stop();           // also frees a read() that is waiting
        } catch (Exception ignored) {
        }
        try {
            t.thread.join(2000);
        } catch (InterruptedException ignored) {
        }
        t.mic.release();
        try {
            t.close();
            return t;
        } catch (IOException e) {
            Log.w(TAG, "could not write " + t.file, e);
            post(t.handler, error(10003, "could not write the recording"));
            return null;
        }
    }

    private static void post(Handler handler, String json) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1, json));
        }
    }

    private static String error(int id, String text) {
        try {
            return new JSONObject().put("errId", id).put("error", text).toString();
        } catch (JSONException e) {
            return "{\"errId\":" + id + "}";
        }
    }

    /** Expected speaking time of a reference text, in seconds. */
    static double expectedSeconds(String text) {
        int han = 0, words = 0;
        boolean inWord = false;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                han++;
                inWord = false;
            } else if (Character.isLetterOrDigit(cp)) {
                if (!inWord) words++;
                inWord = true;
            } else {
                inWord = false;
            }
        }
        return 0.5 + 0.3 * han + 0.45 * words;
    }

    private final class Take implements Runnable {
        final String coreType;
        final String refText;
        final Handler handler;
        final File file;
        final AudioRecord mic;
        final Thread thread = new Thread(this, "stkouyu-record");
        final long startNanos = System.nanoTime();
        private final OutputStream out;
        private long samples;
        private long voicedFrames;
        private double frameSum;
        private int frameFill;

        Take(String coreType, String refText, Handler handler, File file, AudioRecord mic) throws IOException {
            this.coreType = coreType;
            this.refText = refText;
            this.handler = handler;
            this.file = file;
            this.mic = mic;
            out = new BufferedOutputStream(new FileOutputStream(file));
            out.write(new byte[44]);            // header written in close()
        }

        private long elapsedSamples() {
            return (System.nanoTime() - startNanos) * RATE / 1_000_000_000L;
        }

        @Override
        public void run() {
            short[] buf = new short[FRAME];
            try {
                while (recording) {
                    int n = mic.read(buf, 0, buf.length);
                    // a source faster than real time (or an idle one) never runs ahead of the clock
                    if (n <= 0 || samples > elapsedSamples() + RATE / 10) {
                        Thread.sleep(10);
                        continue;
                    }
                    write(buf, n);
                }
            } catch (Exception e) {
                Log.w(TAG, "recording stopped", e);
            }
        }

        private void write(short[] buf, int n) throws IOException {
            for (int i = 0; i < n; i++) {
                short s = buf[i];
                out.write(s & 0xff);
                out.write((s >> 8) & 0xff);
                frameSum += (double) s * s;
                if (++frameFill == FRAME) {
                    if (Math.sqrt(frameSum / FRAME) > VOICE_RMS) voicedFrames++;
                    frameSum = 0;
                    frameFill = 0;
                }
            }
            samples += n;
        }

        void close() throws IOException {
            long target = elapsedSamples();
            short[] silence = new short[FRAME];
            while (samples < target) {
                write(silence, (int) Math.min(FRAME, target - samples));
            }
            out.close();
            long dataBytes = samples * 2;
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                raf.seek(0);
                raf.writeBytes("RIFF");
                raf.writeInt(Integer.reverseBytes((int) (36 + dataBytes)));
                raf.writeBytes("WAVEfmt ");
                raf.writeInt(Integer.reverseBytes(16));
                raf.writeShort(Short.reverseBytes((short) 1));          // PCM
                raf.writeShort(Short.reverseBytes((short) 1));          // mono
                raf.writeInt(Integer.reverseBytes(RATE));
                raf.writeInt(Integer.reverseBytes(RATE * 2));
                raf.writeShort(Short.reverseBytes((short) 2));
                raf.writeShort(Short.reverseBytes((short) 16));
                raf.writeBytes("data");
                raf.writeInt(Integer.reverseBytes((int) dataBytes));
            }
        }

        String resultJson() {
            double recorded = samples / (double) RATE;
            double voiced = voicedFrames * FRAME / (double) RATE;
            double expected = expectedSeconds(refText);
            double lengthScore = Math.min(recorded, expected) / Math.max(recorded, expected);
            double voiceScore = Math.min(voiced / expected, 1.0);
            int overall = (int) Math.round(100 * (0.4 * lengthScore + 0.6 * voiceScore));
            String name = file.getName().replace(".wav", "");
            try {
                JSONObject result = new JSONObject()
                        .put("overall", overall)
                        .put("duration", (int) Math.round(recorded))
                        .put("voiced", Math.round(voiced * 10) / 10.0)
                        .put("expected", Math.round(expected * 10) / 10.0);
                return new JSONObject()
                        .put("coreType", coreType)
                        .put("audioUrl", "stkouyu.invalid/record/" + name)
                        .put("result", result)
                        .toString();
            } catch (JSONException e) {
                return error(10004, "could not build the result");
            }
        }
    }
}
