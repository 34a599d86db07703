package com.heytap;

import android.content.Context;

import com.nearme.common.util.AppUtil;

/**
 * Tells whether this build is the finance ("ff") variant of the app, whose package is the finance
 * package; that variant encrypts its URLs and shows its own brand, statements and pages.
 */
public final class EncryptionSwitch {
    private static final String FINANCE_PACKAGE = "com.jalrovik.finance";

    private EncryptionSwitch() {
    }

    public static boolean isEnabled() {
        Context context = AppUtil.getAppContext();
        return context != null && context.getPackageName().startsWith(FINANCE_PACKAGE);
    }

    public static boolean isOn() {
        return isEnabled();
    }

    public static boolean isEncryptionEnabled() {
        return isEnabled();
    }

    public static boolean isFfVersion() {
        return isEnabled();
    }
}
