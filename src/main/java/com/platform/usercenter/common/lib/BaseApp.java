package com.platform.usercenter.common.lib;

import android.content.Context;

/**
 * Holds the application context for the usercenter modules; the account agents set it when
 * they are registered.
 */
public class BaseApp {
    public static Context mContext;

    public static void init(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
