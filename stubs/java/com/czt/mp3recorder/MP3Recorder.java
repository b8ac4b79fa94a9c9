/*
 * Stand-in for the czt MP3Recorder (microphone capture encoded to MP3 by LAME), which can't be had
 * here. It has no MP3 encoder, so it writes a real but silent MP3 file: start() creates (or
 * truncates) the file and remembers the time; stop() fills it with one silent MPEG-1 Layer III
 * frame (32 kbit/s, 32 kHz, mono: 144 bytes, 36 ms each; header FF FB 18 C0, side information and
 * main data all zero, which decoders play as silence) for every 36 ms recorded, and closes it.
 * So after stop() the file exists with the length of the take, and the app's splitting and
 * chunked upload have real bytes to send. Time is wall-clock time (System.nanoTime), like the
 * java.util.Timer the screens count the take with.
 */
package com.czt.mp3recorder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MP3Recorder {
    private static final int FRAME_BYTES = 144;
    private static final int FRAME_MILLIS = 36;     // 1152 samples at 32 kHz

    private final File file;
    private OutputStream out;
    private long startTime;
    private volatile boolean recording;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        if (recording) {
            return;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        out = new BufferedOutputStream(new FileOutputStream(file));
        startTime = System.nanoTime();
        recording = true;
    }

    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        long frames = Math.max(1, ((System.nanoTime() - startTime) / 1_000_000L + FRAME_MILLIS - 1) / FRAME_MILLIS);
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x18;
        frame[3] = (byte) 0xC0;
        try {
            for (long i = 0; i < frames; i++) {
                out.write(frame);
            }
        } catch (IOException ignored) {
        } finally {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            out = null;
        }
    }

    public boolean isRecording() {
        return recording;
    }
}
