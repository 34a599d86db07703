/*
 * Reports whether the device has an active, connected network; a missing connectivity service or
 * no active network both give false.
 */
package com.heytap.statistics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetInfoUtil {
    private NetInfoUtil() {
    }

    public static boolean isConnectNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
