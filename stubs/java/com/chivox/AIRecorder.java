/*
 * Stand-in for Chivox's AIRecorder (the recorder shipped with the native scoring SDK, which can't
 * be had here). start(wavPath, callback) opens the microphone (AudioRecord, 16 kHz mono 16-bit PCM,
 * as the scoring requests declare) on workerThread and records into a WAV file at wavPath (its
 * folder is created): it calls onStarted(), then onData(bytes, size) for each 20 ms block as it is
 * written, and onStopped() once stop() has ended the take. Time the microphone delivers nothing
 * for (or all the time, when it can't be opened: that is logged) is recorded as silence, so the
 * file is always as long as the take and the engine is fed in real time.
 */
package com.chivox;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class AIRecorder {
    private static final String TAG = "AIRecorder";
    static final int RATE = 16000;
    static final int FRAME = RATE / 50;          // 20 ms

    public ExecutorService workerThread = Executors.newFixedThreadPool(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "chivox-recorder");
            t.setDaemon(true);
            return t;
        }
    });

    private volatile boolean running;
    private volatile Thread recordingThread;
    private volatile CountDownLatch done = new CountDownLatch(0);

    public interface Callback {
        void onStarted();

        void onStopped();

        void onData(byte[] data, int size);
    }

    public boolean isRunning() {
        return running;
    }

    /** Starts a take into wavPath; a take still running is stopped first. Returns 0. */
    public int start(final String wavPath, final Callback callback) {
        stop();
        running = true;
        final CountDownLatch take = new CountDownLatch(1);
        done = take;
        workerThread.execute(new Runnable() {
            @Override
            public void run() {
                recordingThread = Thread.currentThread();
                try {
                    record(wavPath, callback);
                } finally {
                    running = false;
                    recordingThread = null;
                    take.countDown();
                }
            }
        });
        return 0;
    }

    /** Ends the take; returns once the file is closed and onStopped() has run (at most 3 s). */
    public int stop() {
        if (!running) {
            return 0;
        }
        running = false;
        if (Thread.currentThread() == recordingThread) {
            return 0;               // called from a callback: the loop ends when it returns
        }
        try {
            done.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
        return 0;
    }

    private void record(String wavPath, Callback callback) {
        AudioRecord mic = openMicrophone();
        File file = new File(wavPath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        long samples = 0;
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            out.write(new byte[44]);            // header written when the take ends
            callback.onStarted();
            long startNanos = System.nanoTime();
            short[] pcm = new short[FRAME];
            byte[] bytes = new byte[FRAME * 2];
            while (running) {
                long elapsed = (System.nanoTime() - startNanos) * RATE / 1_000_000_000L;
                int n = mic != null ? mic.read(pcm, 0, FRAME) : 0;
                if (n <= 0) {
                    if (samples + FRAME > elapsed) {
                        Thread.sleep(10);
                        continue;
                    }
                    n = FRAME;                  // nothing came for this block: silence
                    java.util.Arrays.fill(pcm, (short) 0);
                } else if (samples > elapsed + RATE / 10) {
                    Thread.sleep(10);           // never run ahead of the clock
                    continue;
                }
                for (int i = 0; i < n; i++) {
                    bytes[2 * i] = (byte) (pcm[i] & 0xff);
                    bytes[2 * i + 1] = (byte) ((pcm[i] >> 8) & 0xff);
                }
                out.write(bytes, 0, n * 2);
                samples += n;
                callback.onData(bytes, n * 2);
            }
        } catch (Exception e) {
            Log.w(TAG, "recording stopped", e);
        } finally {
            if (mic != null) {
                try {
                    mic.stop();
                } catch (Exception ignored) {
                }
                mic.release();
            }
            try {
                if (out != null) {
                    out.close();
                    writeHeader(file, samples * 2);
                }
            } catch (IOException e) {
                Log.w(TAG, "could not write " + wavPath, e);
            }
        }
        callback.onStopped();
    }

    private static AudioRecord openMicrophone() {
        AudioRecord mic = null;
        try {
            int min = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            mic = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, FRAME * 2 * 8));
            if (mic.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioRecord not initialised");
            }
            mic.startRecording();
            return mic;
        } catch (Throwable e) {
            Log.w(TAG, "no microphone: recording silence", e);
            if (mic != null) {
                mic.release();
            }
            return null;
        }
    }

    private static void writeHeader(File file, long dataBytes) throws IOException {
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
}
