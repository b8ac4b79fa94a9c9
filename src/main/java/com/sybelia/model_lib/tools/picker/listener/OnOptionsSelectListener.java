/*
 * Callback receiving the chosen row index of each column on confirm.
 */
package com.sybelia.model_lib.tools.picker.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
