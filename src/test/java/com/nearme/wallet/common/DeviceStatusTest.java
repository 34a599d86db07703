package com.nearme.wallet.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.nearme.wallet.eventbus.NetStateChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The one device-status receiver tells the app's screens when the network changes, and only then. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStatusTest {

    private final List<NetStateChangeEvent> events = new ArrayList<>();

    @Subscribe
    public void onNetworkChanged(NetStateChangeEvent event) {
        events.add(event);
    }

    @Test
    public void aNetworkChangeIsPostedOnce() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceStatusDispatcher.getInstance(app);
        EventBus.getDefault().register(this);
        try {
            connect(app, ConnectivityManager.TYPE_WIFI);
            events.clear();
            connect(app, ConnectivityManager.TYPE_WIFI);
            assertEquals(0, events.size());
            connect(app, ConnectivityManager.TYPE_MOBILE);
            assertEquals(1, events.size());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    private static void connect(Application app, int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
