package com.platform.usercenter.app;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.SystemPropertyUtils;

/**
 * What the usercenter knows about the device it runs on: export (non-CN) build, brand flavour
 * (orange, red, else green) and the ROM version code.
 */
public class UCRuntimeEnvironment {
    /** Export build: the device region is set and is not CN. */
    public static boolean sIsExp;
    /** The realme flavour. */
    public static boolean isOrange;
    /** The OnePlus flavour. */
    public static boolean isRed;
    /** The ROM's version code; 0 when the device has none. */
    public static int mRomVersionCode;

    private UCRuntimeEnvironment() {
    }

    public static void init(Context context) {
        if (context != null && BaseApp.mContext == null) {
            BaseApp.init(context);
        }
        String region = SystemPropertyUtils.get("persist.sys.oem.region", "");
        sIsExp = !TextUtils.isEmpty(region) && !"CN".equalsIgnoreCase(region);
        String brand = Build.BRAND == null ? "" : Build.BRAND;
        isOrange = "realme".equalsIgnoreCase(brand);
        isRed = "OnePlus".equalsIgnoreCase(brand);
        mRomVersionCode = UCOSVersionUtil.getOSVersionCode();
    }
}
