package com.sybelia.model_lib.tools.util;

import android.content.Context;

/** Authority of the app's FileProvider (camera pictures, the update APK). */
public class ProviderUtil {
    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
