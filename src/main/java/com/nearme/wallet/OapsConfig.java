/*
 * Returns the OAPS key and secret that match the running app's package name, one of three known
 * packages, read through AppUtil. An unknown package yields an empty string, while an empty
 * package name throws NullPointerException, so callers must be ready for either outcome. The key
 * is logged in full, the secret only as a mask.
 */
package com.nearme.wallet;

import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;

public final class OapsConfig {
    //钱包
    private static String COLOROS_WALLET_OAPS_KEY = "COLOROS_OAPS_KEY_PLACEHOLDER";
    private static String HEYTAP_WALLET_OAPS_KEY = "HEYTAP_OAPS_KEY_PLACEHOLDER";
    private static String JALROVIK_WALLET_OAPS_KEY = "JALROVIK_OAPS_KEY_PLACEHOLDER";

    //钱包
    private static String COLOROS_WALLET_OAPS_SECRET = "COLOROS_OAPS_SECRET_PLACEHOLDER";
    private static String HEYTAP_WALLET_OAPS_SECRET = "HEYTAP_OAPS_SECRET_PLACEHOLDER";
    private static String JALROVIK_WALLET_OAPS_SECRET = "JALROVIK_OAPS_SECRET_PLACEHOLDER";

    public static String getOapsKey() {
        String oapsKey = "";
        String packageName = AppUtil.getPackageName(AppUtil.getAppContext());
        if (!TextUtils.isEmpty(packageName)) {
            // Package names must match exactly, and each branch picks the value paired with that
            // package.
            if (packageName.equals("com.coloros.wallet")) {
                oapsKey = COLOROS_WALLET_OAPS_KEY;
            } else if (packageName.equals("com.heytap.wallet")) {
                oapsKey = HEYTAP_WALLET_OAPS_KEY;
            } else if (packageName.equals("com.jalrovik.wallet")) {
                oapsKey = JALROVIK_WALLET_OAPS_KEY;
            } else {
                oapsKey = "";
            }
        } else {
            // An empty package name is treated as fatal here rather than producing an empty key.
            throw new NullPointerException("Oaps key is null");
        }
        LogUtil.i("OAPS Key " + oapsKey);
        return oapsKey;
    }

    public static String getOapsSecret() {
        String oapsSecret = "";
        String packageName = AppUtil.getPackageName(AppUtil.getAppContext());
        if (!TextUtils.isEmpty(packageName)) {
            if (packageName.equals("com.coloros.wallet")) {
                oapsSecret = COLOROS_WALLET_OAPS_SECRET;
            } else if (packageName.equals("com.heytap.wallet")) {
                oapsSecret = HEYTAP_WALLET_OAPS_SECRET;
            } else if (packageName.equals("com.jalrovik.wallet")) {
                oapsSecret = JALROVIK_WALLET_OAPS_SECRET;
            } else {
                oapsSecret = "";
            }
        } else {
            throw new NullPointerException("Oaps Secret is null");
        }
        // Only a non-empty secret is logged, and then only as six asterisks.
        LogUtil.i("OAPS Secret " + (oapsSecret.isEmpty() ? "" : "******"));
        return oapsSecret;
    }

}
