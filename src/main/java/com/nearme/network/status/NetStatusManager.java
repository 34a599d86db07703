/*
 * Caches the current Wi-Fi SSID, or the active network's extra info on other networks, in the
 * static ssid field. The instance from getInstance registers a connectivity receiver on the
 * application context. Each broadcast schedules a background transaction that clears ssid under
 * LOCK and then calls refreshSsid. refreshSsid schedules a second background transaction that
 * queries through queryCurrentSsid and stores the result, so ssid reads null between a change and
 * the refresh finishing.
 */
package com.nearme.network.status;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.nearme.common.util.Singleton;
import com.nearme.network.util.NetLog;
import com.nearme.transaction.BaseTransaction;
import com.nearme.transaction.TransactionManager;

import java.util.ArrayList;
import java.util.List;

public final class NetStatusManager {
    /**
     * Null or empty means unknown; refreshSsid only queries when it is empty, so clearing it is
     * what forces a new lookup.
     */
    public static String ssid = null;
    private static final Object LOCK = new Object();
    private Context appContext;
    /**
     * Broadcasts arriving within 5000 ms of this time are dropped: registered at 10000 ms, a
     * broadcast at 14000 ms is ignored, while one at 15001 ms is processed.
     */
    private long lastRegisterTime = 0;
    private List<Object> listeners = new ArrayList<Object>();
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The handling runs in the transaction's getDefaultCache on the background scheduler,
            // not on the receiver's thread; its null return carries nothing.
            BaseTransaction<Object> baseTransaction = new BaseTransaction<Object>() {
                @Override
                public Object getDefaultCache() {
                    NetLog.info("NetStatusManager", "NetStatusManager::receive CONNECTIVITY_CHANGE");
                    if (SystemClock.elapsedRealtime() - lastRegisterTime <= 5000) {
                        //5秒内的无效消息
                        NetLog.info("NetStatusManager", "NetStatusManager::just registered, invalid");
                        return null;
                    }
                    synchronized (LOCK) {
                        ssid = null;
                        for (Object listener : listeners) {
                        }
                    }
                    // Clearing before the refresh makes its empty check pass, so a fresh query is
                    // made.
                    NetStatusManager.getInstance(appContext).refreshSsid();
                    return null;
                }

                @Override
                public int compareTo(Object another) {
                    return 0;
                }
            };
            TransactionManager.getInstance().dispatch(baseTransaction, TransactionManager.getProvider().getBackgroundScheduler());
        }

    };

    private static Singleton<NetStatusManager, Context> singleton = new Singleton<NetStatusManager, Context>() {
        @Override
        public NetStatusManager create(Context context) {
            return new NetStatusManager(context);
        }
    };

    public static NetStatusManager getInstance(Context context) {
        return singleton.getInstance(context);
    }

    private NetStatusManager(Context context) {
        // Only the application context is kept, and the receiver is registered on it rather than
        // on the caller's context.
        appContext = context.getApplicationContext();
        NetLog.info("NetStatusManager", "NetStatusManager::registerReceiver");
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // The timestamp is taken before registering, so a broadcast delivered during
            // registration already falls inside the 5000 ms window.
            lastRegisterTime = SystemClock.elapsedRealtime();
            appContext.registerReceiver(connectivityReceiver, intentFilter);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void refreshSsid() {
        NetLog.info("NetStatusManager", "NetStatusManager::startGetNetSSIDTask");
        BaseTransaction<Object> baseTransaction = new BaseTransaction<Object>() {
            @Override
            public Object getDefaultCache() {
                // Double-checked: the outer test skips locking when a value is cached, and the
                // inner one stops two racing refreshes from both querying.
                if (TextUtils.isEmpty(ssid)) {
                    synchronized (LOCK) {
                        if (TextUtils.isEmpty(ssid)) {
                            long time = System.currentTimeMillis();
                            String netSsid = queryCurrentSsid(appContext);
                            NetLog.info("NetStatusManager",
                                    "NetStatusManager::getNetSSID#" + netSsid + "#" + (System.currentTimeMillis() - time));
                            ssid = netSsid;
                        }
                    }
                }
                return null;
            }

            @Override
            public int compareTo(Object another) {
                return 0;
            }
        };
        TransactionManager.getInstance().dispatch(baseTransaction, TransactionManager.getProvider().getBackgroundScheduler());
    }

    /**
     * @return the current SSID or network extra info, or null if unavailable
     */
    private String queryCurrentSsid(Context context) {
        // This local shadows the static field; the caller stores the returned value.
        String ssid = null;
        try {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = conn.getActiveNetworkInfo();
            // With no active or available network, the result stays null.
            if (ni != null && ni.isAvailable()) {
                if (ConnectivityManager.TYPE_WIFI == ni.getType()) {
                    WifiManager wifiManager = (WifiManager) appContext.getApplicationContext().getSystemService(
                            Context.WIFI_SERVICE);
                    int wifiState = wifiManager.getWifiState();
                    if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        if (wifiInfo != null) {
                            ssid = wifiInfo.getSSID();
                        }
                    }
                } else {
                    // apn类型，如cmnet,cmwap,cmwap:sz2
                    ssid = ni.getExtraInfo();
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing system service, is printed and null is returned.
            e.printStackTrace();
        }
        return ssid;
    }


}
