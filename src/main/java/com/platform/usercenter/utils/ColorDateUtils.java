package com.platform.usercenter.utils;

import android.content.Context;

/**
 * Date formats of the account pages, made for a screen's context.
 */
public class ColorDateUtils {
    private final Context mContext;

    public ColorDateUtils(Context context) {
        mContext = context;
    }
}
