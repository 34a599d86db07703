package com.nearme.common.lib.utils;

import android.os.Build;

/**
 * Platform version checks: the usercenter's Version under the wallet's name, with the wallet's
 * spelling of the JELLY_BEAN_MR1 check.
 */
public final class Version extends com.platform.usercenter.common.lib.utils.Version {

    private Version() {
    }

    public static boolean hasJellyBeanMr1() {
        return hasJellyBeanMR1();
    }
}
