package com.nearme.common.lib.utils;

/**
 * Reads android.os.SystemProperties by reflection; any failure gives the default: the
 * usercenter's SystemPropertyUtils under the wallet's name.
 */
public final class SystemPropertyUtils extends com.platform.usercenter.common.lib.utils.SystemPropertyUtils {

    private SystemPropertyUtils() {
    }
}
