package com.nearme.wallet.bus.util.event;

/**
 * Posted to close the open transit-card screens.
 */
public final class FinishBusActivityEvent {
}
