/*
 * Reads the active connection through ConnectivityManager and classifies it as unavailable, wifi
 * or a mobile generation, adding SSID, subtype name, extra info and operator where the platform
 * gives them. The three queries return false or UNAVAILABLE for a null context, and
 * activeNetworkInfo turns any system-service failure into null, so callers get no exception.
 * Listeners share one static list and one lazily registered connectivity receiver; each broadcast
 * re-queries getCurrentNetworkState and hands that single result to every listener.
 */
package com.nearme.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Network state of the device: availability, type (wifi or 2G/3G/4G) and change notification.
 */
public final class NetworkUtil {

    public interface OnNetWorkStateChanged {
        void onNetWorkStateChanged(NetworkState state);
    }

    /**
     * A network state: its name (unavailable, wifi, 2g, 3g, 4g, net), a detail (wifi: SSID,
     * mobile: subtype name), the extra info of the connection and the operator.
     */
    public static final class NetworkState {
        /**
         * These shared constants carry only a name. getCurrentNetworkState returns fresh copies
         * for wifi and mobile, so compare states with getName(), not ==; only UNAVAILABLE comes
         * back as the constant itself.
         */
        public static final NetworkState UNAVAILABLE = new NetworkState("unavailable");
        public static final NetworkState WIFI = new NetworkState("wifi");
        public static final NetworkState NET_2G = new NetworkState("2g");
        public static final NetworkState NET_3G = new NetworkState("3g");
        public static final NetworkState NET_4G = new NetworkState("4g");
        public static final NetworkState NET = new NetworkState("net");

        private final String name;
        private String detail;
        private String extra;
        private String operator;

        private NetworkState(String name) {
            this.name = name;
        }

        /**
         * Copies just the name from a type constant, so the result reports that type with its own
         * detail, extra and operator.
         */
        private NetworkState(NetworkState type, String detail, String extra, String operator) {
            this.name = type.name;
            this.detail = detail;
            this.extra = extra;
            this.operator = operator;
        }

        public String getName() {
            return name;
        }

        public String getDetail() {
            return detail;
        }

        public String getExtra() {
            return extra;
        }

        public String getOperator() {
            return operator;
        }

        @Override
        public String toString() {
            // Unset parts print as null; for example, UNAVAILABLE gives
            // "unavailable<null|null|null>".
            return name + "<" + detail + "|" + extra + "|" + operator + ">";
        }
    }

    /**
     * Copy-on-write lets onReceive iterate while another thread adds a listener, without locking.
     */
    private static final List<OnNetWorkStateChanged> listeners = new CopyOnWriteArrayList<>();
    /**
     * Created and registered at most once, by the first add that finds an app context.
     */
    private static BroadcastReceiver receiver;

    private NetworkUtil() {
    }

    private static NetworkInfo activeNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Permission or service errors are swallowed into null, which the callers read as no
            // network.
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = context == null ? null : activeNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isMobileNetWork(Context context) {
        NetworkInfo info = context == null ? null : activeNetworkInfo(context);
        // Only TYPE_MOBILE counts; wifi or any other transport answers false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static NetworkState getCurrentNetworkState(Context context) {
        NetworkInfo info = context == null ? null : activeNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NetworkState.UNAVAILABLE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            // The SSID is read through the application context's WifiManager; when it can't be
            // read, the state still reports wifi with a null detail.
            String ssid = null;
            try {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wm == null ? null : wm.getConnectionInfo();
                ssid = wifiInfo == null ? null : wifiInfo.getSSID();
            } catch (Exception ignored) {
                // no permission: the SSID stays unknown
            }
            return new NetworkState(NetworkState.WIFI, ssid, info.getExtraInfo(), null);
        }
        String operator = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operator = tm == null ? null : tm.getNetworkOperatorName();
        } catch (Exception ignored) {
            // no telephony
        }
        // Every connected type other than wifi is treated as mobile here and classified by its
        // subtype.
        return new NetworkState(mobileType(info.getSubtype()), info.getSubtypeName(), info.getExtraInfo(), operator);
    }

    private static NetworkState mobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkState.NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkState.NET_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkState.NET_4G;
            default:
                // Subtypes not listed above, including 0 (unknown) and any newer generation, map
                // to the plain net state.
                return NetworkState.NET;
        }
    }

    /**
     * Listens to connectivity broadcasts from the first listener on and tells every listener the
     * new state.
     */
    public static synchronized void addNetWorkStateChangedListener(OnNetWorkStateChanged listener) {
        // A listener already in the list is ignored, so each is told once per broadcast.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        final Context context = AppUtil.getAppContext();
        // If no app context exists yet, the listener is still kept, and a later add retries the
        // registration because receiver is still null.
        if (receiver == null && context != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    // The broadcast's own intent is ignored; the state is read afresh from the app
                    // context captured at registration.
                    NetworkState state = getCurrentNetworkState(context);
                    for (OnNetWorkStateChanged l : listeners) {
                        l.onNetWorkStateChanged(state);
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
}
