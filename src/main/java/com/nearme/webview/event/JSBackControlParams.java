/*
 * Carries back-navigation settings set from JavaScript as a single-subscriber event; every flag
 * defaults to false except canGoBack, which starts true, and toString prints all five flags for
 * logging.
 */
package com.nearme.webview.event;

import com.nearme.common.lib.eventbus.SingleSubscribeEvent;

/**
 * @description JS设置返回键逻辑
 */

public final class JSBackControlParams extends SingleSubscribeEvent {

    public boolean interceptBackKey;
    public boolean interceptBack;
    public boolean onBackRefresh;
    public boolean returnToWalletIndex;
    public boolean canGoBack = true;

    @Override
    public final String toString() {
        return "JSBackControlParams{" +
                "interceptBackKey=" + interceptBackKey +
                ", interceptBack=" + interceptBack +
                ", onBackRefresh=" + onBackRefresh +
                ", returnToWalletIndex=" + returnToWalletIndex +
                ", canGoBack=" + canGoBack +
                '}';
    }
}
