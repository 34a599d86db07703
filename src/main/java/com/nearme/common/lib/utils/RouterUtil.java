package com.nearme.common.lib.utils;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Starts the router (ARouter) for the application.
 */
public final class RouterUtil {

    private RouterUtil() {
    }

    public static void init(Application app) {
        ARouter.init(app);
    }
}
