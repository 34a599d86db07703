/*
 * Base for hybrid web pages that close themselves when the network changes. onCreate registers
 * with the event bus after the parent's setup, and onDestroy unregisters after the parent's
 * teardown. Each lifecycle step is logged under one shared event name.
 */
package com.nearme.wallet.bus.ui;

import android.os.Bundle;

import com.nearme.webview.web.HybridWebActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.bus.util.event.BusNetworkChangeEvent;

/**
 * Description : 使用webview的页面，收到对应的EventBus事件时会finish
 */
public abstract class BusLoadingWebActivity extends HybridWebActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusLogger.logEvent("EVENT_BUS_ACTIVITY", "BusLoadingWebActivity onCreate");
        registerEventBus();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        BusLogger.logEvent("EVENT_BUS_ACTIVITY", "BusLoadingWebActivity onDestroy");
        unRegisterEventBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusLogger.logEvent("EVENT_BUS_ACTIVITY", "BusLoadingWebActivity onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        BusLogger.logEvent("EVENT_BUS_ACTIVITY", "BusLoadingWebActivity onStop");
    }


    /**
     * Runs on the main thread for every BusNetworkChangeEvent while the page is registered. The
     * event's content is ignored and the page finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(BusNetworkChangeEvent event) {
        finish();
    }


}
