package com.nearme.wallet.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network state checks behind a failed request: connection kind, whether a URL answers, and the
 * tip shown for a failure code.
 */
public final class NetworkStatusUtil {
    private static final int TIMEOUT_MS = 3000;

    private NetworkStatusUtil() {
    }

    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean hasMobileNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null;
    }

    /** The HTTP status of a GET of the URL, or -1 when it cannot be reached. */
    public static int getResponseCode(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setInstanceFollowRedirects(false);
            return connection.getResponseCode();
        } catch (Exception e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Whether the URL answers at all (any HTTP status). */
    public static boolean canAccessUrl(Context context, String url) {
        return getResponseCode(url) > 0;
    }

    /** The tip for a network failure code; every code reads as "not connected". */
    public static String getNetworkTips(Context context, int code) {
        return context.getString(com.nearme.lib.common.R.string.network_status_tips_no_connect);
    }
}
