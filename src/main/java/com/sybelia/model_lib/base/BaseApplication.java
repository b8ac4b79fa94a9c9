package com.sybelia.model_lib.base;

import android.app.Application;
import android.content.Context;

import com.sybelia.model_lib.tools.SpUtils;

/**
 * Application base of every module: keeps the application context for the tools that are called
 * without one (SpUtils.save, Util.getVersionName).
 */
public class BaseApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        SpUtils.getInstance(context);
    }

    public static Context getContext() {
        return context;
    }
}
