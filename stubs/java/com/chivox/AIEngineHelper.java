// Stand-in for Chivox's AIEngineHelper (shipped with the native scoring SDK, which can't be had
// here): copies an asset (the engine's provision file) into the app's files folder once and
// returns its path; null when the asset is missing.
package com.chivox;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AIEngineHelper {

    /** unzip is kept for the callers: the provision file is copied as it is. */
    public static String extractResourceOnce(Context context, String name, boolean unzip) {
        File target = new File(context.getFilesDir(), name);
        if (target.exists()) {
            return target.getAbsolutePath();
        }
        try (InputStream in = context.getAssets().open(name);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            Log.w("AIEngineHelper", "no asset " + name, e);
            target.delete();
            return null;
        }
    }
}
