/*
 * Extends the Jiaozi standard player with two optional callbacks: one fires each time the player
 * enters the playing state, the other when playback reaches the end by itself. A null listener is
 * skipped.
 */
package com.sybelia.model_lib.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * Jiaozi's standard player that also tells its screen when the video starts playing and when it
 * has played to the end.
 */
public class MyJzvdStd extends JzvdStd {

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnPlayingListener {
        void onPlaying();
    }

    private OnCompletionListener completionListener;
    private OnPlayingListener playingListener;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setonCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setonPlayingListener(OnPlayingListener listener) {
        playingListener = listener;
    }

    @Override
    public void onStatePlaying() {
        // The base handling runs first, so the player's own state and UI update before the
        // listener is told.
        super.onStatePlaying();
        if (playingListener != null) {
            playingListener.onPlaying();
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    }
}
