/*
 * Stand-in for stkouyu's AudioRecoderUtils (the recording helper shipped with the scoring engine),
 * which can't be had here. SkUtil starts it beside SkEgnManager.startRecord; the app reads nothing
 * from it. It does not open the microphone (SkEgnManager's stand-in already records the take, and
 * two recorders would fight over the microphone): it only keeps the start and stop times.
 */
package com.stkouyu.widget.audiodialog;

public class AudioRecoderUtils {
    private long startTime;
    private boolean recording;

    public void startRecord() {
        startTime = System.nanoTime();
        recording = true;
    }

    /** Returns the length of the take in milliseconds (0 when nothing was being recorded). */
    public long stopRecord() {
        if (!recording) {
            return 0;
        }
        recording = false;
        return (System.nanoTime() - startTime) / 1_000_000L;
    }
}
