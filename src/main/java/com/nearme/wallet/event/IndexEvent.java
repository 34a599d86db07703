/*
 * Event holding one public int index, which stays zero until a caller sets it.
 */
package com.nearme.wallet.event;

public final class IndexEvent {
    public int index;
}
