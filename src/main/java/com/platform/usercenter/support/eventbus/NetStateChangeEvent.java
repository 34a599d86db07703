/*
 * Reports a network type change; isNoneNet tells whether there is no network.
 */
package com.platform.usercenter.support.eventbus;

public class NetStateChangeEvent extends SingleSubscribeEvent {
    public String networkType;

    public NetStateChangeEvent(String networkType) {
        this.networkType = networkType;
    }

    public boolean isNoneNet() {
        // The match ignores case, and a null networkType yields false.
        return "NETWORK_TYPE_NONE".equalsIgnoreCase(networkType);
    }
}
