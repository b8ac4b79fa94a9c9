/*
 * Helpers for dismissing the soft keyboard: one tests whether a touch falls outside the focused
 * EditText, the other hides the keyboard for a window token.
 */
package com.sybelia.model_lib.tools;

import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {
    /** True when the focused view is an EditText and the touch falls outside it. */
    public static boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // Compares the event's x and y with the view's position in the window. These match
            // only when the event holds window coordinates, such as one given to an Activity's
            // dispatchTouchEvent. Points on the border count as outside.
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    public static void hideKeyboard(Context context, IBinder token) {
        // A null token, as when no view has focus, is ignored.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
