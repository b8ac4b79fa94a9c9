// Stand-in for KJFrame's DensityUtils (a library the registry does not serve): dp to pixels and the
// screen width, from the context's display metrics.
package org.kymjs.kjframe.utils;

import android.content.Context;

public final class DensityUtils {

    private DensityUtils() {
    }

    /** dp to pixels at the display's density, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** The screen width in pixels. */
    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
