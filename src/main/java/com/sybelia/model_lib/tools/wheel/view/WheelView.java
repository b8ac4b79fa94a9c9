package com.sybelia.model_lib.tools.wheel.view;

/** Options of the picker's columns. */
public class WheelView {
    /** FILL draws the row dividers across the whole column, WRAP only under the text. */
    public enum DividerType {
        FILL, WRAP
    }
}
