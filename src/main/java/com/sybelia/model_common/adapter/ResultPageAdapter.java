package com.sybelia.model_common.adapter;

import android.content.Context;

import java.util.List;

/**
 * The dictation result's photo grid: the same URL picture grid as
 * {@link ExtraActivityDetailPictureAdapter} (a tap opens the full-screen preview).
 */
public class ResultPageAdapter extends ExtraActivityDetailPictureAdapter {

    public ResultPageAdapter(Context context, List<String> urls) {
        super(context, urls);
    }
}
