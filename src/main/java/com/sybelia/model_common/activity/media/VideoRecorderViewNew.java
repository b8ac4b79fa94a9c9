package com.sybelia.model_common.activity.media;

import android.content.Context;
import android.util.AttributeSet;

import com.sybelia.model_common.view.VideoRecorderView;

/**
 * The recorder of VideoRecordActivityNew: the same camera view as {@link VideoRecorderView}
 * (startRecord, endRecord, cancelRecord, destoryMediaPlayer); {@code VideoRecorderViewNew.RecorderListener}
 * is the inherited {@link VideoRecorderView.RecorderListener}.
 */
public class VideoRecorderViewNew extends VideoRecorderView {

    public VideoRecorderViewNew(Context context) {
        super(context);
    }

    public VideoRecorderViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoRecorderViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
