/*
 * Event holding a package-private count that starts at zero.
 */
package com.nearme.wallet.event;

public final class CountEvent {
    int count = 0;
}
