/*
 * Queries ConnectivityManager for the active network: whether it is usable and what type it is.
 * Both methods read the active NetworkInfo fresh on each call and keep no state.
 */
package com.nearme.wallet.common.hepler;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;

public final class NetworkHelper {
    public static boolean isNetworkAvailable(Context paramContext) {
        try {
            ConnectivityManager connectivityManager = null;
            connectivityManager = (ConnectivityManager) paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network the method returns false; an exception while checking is
            // logged and treated as the network being available.
            if (connectivityManager.getActiveNetworkInfo() != null) {
                return connectivityManager.getActiveNetworkInfo().isAvailable();
            }
        } catch (Exception e) {
            LogUtil.e(e);
            return true;
        }
        return false;
    }

    public static String getNetworkType(Context context) {
        // "0" is returned when there is no active network or a lookup fails.
        String str = "0";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo ni = cm.getActiveNetworkInfo();

            if (ni != null) {
                String tmpStr = ni.getTypeName();
                tmpStr = tmpStr.toUpperCase();
                str = tmpStr;
                // For mobile networks the extra info, when present, replaces the type name and is
                // upper-cased; otherwise the upper-cased type name is used, e.g. WIFI.
                if ("MOBILE".equalsIgnoreCase(tmpStr)) {
                    String extraInfo = ni.getExtraInfo();
                    if (!TextUtils.isEmpty(extraInfo)) {
                        str = extraInfo.toUpperCase();
                    }
                }
            }

        } catch (Exception ex) {
            LogUtil.e(ex);
        }

        return str;
    }

}
