/*
 * Reports whether the device runs at or above a given API level; each has method compares
 * Build.VERSION.SDK_INT with one VERSION_CODES constant.
 */
package com.platform.usercenter.common.lib.utils;

import android.os.Build;

/**
 * Checks of the running Android version.
 */
public class Version {
    protected Version() {
    }

    private static boolean atLeast(int sdk) {
        // The check is inclusive: on API 26 hasO is true, while hasQ, which needs 29, is false.
        return Build.VERSION.SDK_INT >= sdk;
    }

    public static boolean hasJellyBean() {
        return atLeast(Build.VERSION_CODES.JELLY_BEAN);
    }

    public static boolean hasJellyBeanMR1() {
        return atLeast(Build.VERSION_CODES.JELLY_BEAN_MR1);
    }

    public static boolean hasKitKat() {
        return atLeast(Build.VERSION_CODES.KITKAT);
    }

    public static boolean hasL() {
        // hasL checks for Lollipop, API 21, and hasL_MR1 checks for API 22.
        return atLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean hasL_MR1() {
        return atLeast(Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    public static boolean hasM() {
        return atLeast(Build.VERSION_CODES.M);
    }

    public static boolean hasN() {
        return atLeast(Build.VERSION_CODES.N);
    }

    public static boolean hasO() {
        return atLeast(Build.VERSION_CODES.O);
    }

    public static boolean hasQ() {
        return atLeast(Build.VERSION_CODES.Q);
    }
}
