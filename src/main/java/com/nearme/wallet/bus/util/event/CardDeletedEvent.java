package com.nearme.wallet.bus.util.event;

/**
 * Posted once a transit card has been deleted.
 */
public final class CardDeletedEvent {
}
