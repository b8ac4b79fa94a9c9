/*
 * Collects the settings of an option picker dialog and the listener for its result; the fields are
 * public so OptionsPickerView reads them directly when it builds and styles the dialog. Each
 * setter returns the builder so calls can be chained, and build hands the builder itself to the
 * new view, which keeps reading its fields while showing.
 */
package com.sybelia.model_lib.tools.picker.builder;

import android.content.Context;

import com.sybelia.model_lib.tools.picker.listener.OnOptionsSelectListener;
import com.sybelia.model_lib.tools.picker.view.OptionsPickerView;
import com.sybelia.model_lib.tools.wheel.view.WheelView;

/** Builds a linked option picker (one to three columns) that reports the chosen positions. */
public class OptionsPickerBuilder {
    public final Context context;
    public final OnOptionsSelectListener listener;
    /**
     * Row height as a multiple of the text size; each row's minimum height is the text size times
     * this value.
     */
    public float lineSpacingMultiplier = 1.6f;
    public int textColorCenter = 0xFF2A2A2A;
    /**
     * Text size in sp, given to TextView.setTextSize for every row.
     */
    public int contentTextSize = 18;
    public boolean restoreItem;
    /**
     * WRAP takes away the list dividers; FILL keeps the list's default ones.
     */
    public WheelView.DividerType dividerType = WheelView.DividerType.FILL;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int contentTextSize) {
        this.contentTextSize = contentTextSize;
        return this;
    }

    /** With true, changing a column puts the columns right of it back to their first row. */
    public OptionsPickerBuilder isRestoreItem(boolean restoreItem) {
        this.restoreItem = restoreItem;
        return this;
    }

    public OptionsPickerBuilder setDividerType(WheelView.DividerType dividerType) {
        this.dividerType = dividerType;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(this);
    }
}
