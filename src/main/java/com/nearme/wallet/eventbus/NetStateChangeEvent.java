/*
 * Single-subscriber event reporting a network type name. isNoneNet compares that name, ignoring
 * case, with the name of the UNAVAILABLE state, and a null type gives false.
 */
package com.nearme.wallet.eventbus;

import com.nearme.common.lib.eventbus.SingleSubscribeEvent;
import com.nearme.common.util.NetworkUtil;

public class NetStateChangeEvent extends SingleSubscribeEvent {
    public String networkType;

    public NetStateChangeEvent(String networkType) {
        this.networkType = networkType;
    }

    public boolean isNoneNet() {
        return NetworkUtil.NetworkState.UNAVAILABLE.getName().equalsIgnoreCase(networkType);
    }
}
