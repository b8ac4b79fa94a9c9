/*
 * Runs the base application setup first, then initializes ARouter before any activity is created.
 */
package com.sybelia.model_hn.application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sybelia.model_lib.base.BaseApplication;

public class HNApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        ARouter.init(this);
    }
}
