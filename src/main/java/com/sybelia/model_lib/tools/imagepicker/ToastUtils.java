package com.sybelia.model_lib.tools.imagepicker;

import android.content.Context;
import android.widget.Toast;

/** A short toast that replaces the previous one instead of queueing behind it. */
public class ToastUtils {
    private static Toast toast;

    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
