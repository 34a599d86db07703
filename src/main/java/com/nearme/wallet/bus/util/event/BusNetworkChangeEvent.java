package com.nearme.wallet.bus.util.event;

/**
 * Posted when the network changes while a transit-card web page is open.
 */
public final class BusNetworkChangeEvent {
}
