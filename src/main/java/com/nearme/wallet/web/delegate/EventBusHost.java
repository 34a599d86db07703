/*
 * Empty class with no members, state or behavior.
 */
package com.nearme.wallet.web.delegate;

public final class EventBusHost {
}
