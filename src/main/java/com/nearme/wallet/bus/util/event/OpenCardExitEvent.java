package com.nearme.wallet.bus.util.event;

/**
 * Posted when the card-opening screen is left.
 */
public final class OpenCardExitEvent {
}
