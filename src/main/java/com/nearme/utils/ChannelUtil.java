package com.nearme.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;

public final class ChannelUtil {
    public static String walletChannel;

    /**
     * Reads the int meta-data "walletChannel" once and caches it as a string. Bundle.getInt gives
     * 0 for a missing key. If reading throws, the value stays null and the next call tries again.
     */
    private static String getWalletChannel(Context context) {
        if (TextUtils.isEmpty(walletChannel)) {
            try {
                walletChannel = "" + context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getInt("walletChannel");
                LogUtil.i("walletChannel:" + walletChannel);
            } catch (Exception e) {
                LogUtil.w("parse meta err:" + e.getMessage());
            }
        }
        return walletChannel;
    }

    public static boolean isWalletChannelOn(Context context) {
        // Only "1" counts as on; null and "0" are off.
        return VALUE_ONE.equals(getWalletChannel(context));
    }

    public static String VALUE_ZERO = "0";
    public static String VALUE_ONE = "1";
}
