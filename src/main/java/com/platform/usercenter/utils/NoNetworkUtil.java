package com.platform.usercenter.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.platform.usercenter.data.R;

/**
 * The device's network state as a status the error views show:
 * 0 airplane mode, 1 not connected, 2 the network wants a sign-in, 3 other failure.
 */
public class NoNetworkUtil {
    public static final int NET_STATUS_AIRPLANE = 0;
    public static final int NET_STATUS_NO_CONNECT = 1;
    public static final int NET_STATUS_NEED_LOGIN = 2;
    public static final int NET_STATUS_OTHER = 3;

    /** The page that answers 204 when the network reaches the internet without a sign-in. */
    public static final String HTTPS_CAPTIVESERVER1 = "https://connectivitycheck.example/generate_204";

    private NoNetworkUtil() {
    }

    public static boolean isAirplaneMode(Context context) {
        return context != null
                && Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static int getDeviceNetStatus(Context context) {
        if (isAirplaneMode(context)) {
            return NET_STATUS_AIRPLANE;
        }
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_STATUS_NO_CONNECT;
        }
        return NET_STATUS_OTHER;
    }

    public static String getNetStatusMessage(Context context, int status) {
        if (context == null) {
            return "";
        }
        switch (status) {
            case NET_STATUS_AIRPLANE:
                return context.getString(R.string.net_error_view_none);
            case NET_STATUS_NO_CONNECT:
                return context.getString(R.string.network_status_tips_no_connect);
            case NET_STATUS_NEED_LOGIN:
                return context.getString(R.string.network_status_tips_authenticate);
            default:
                return context.getString(R.string.net_error_view_conncet_failed);
        }
    }

    /** Opens the Wi-Fi settings, where the network's sign-in page is reached. */
    public static void onClickLoginBtn(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // no settings screen on this device
        }
    }
}
