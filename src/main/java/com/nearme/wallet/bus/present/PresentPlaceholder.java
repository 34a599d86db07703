/*
 * Declares an empty final class with no members.
 */
package com.nearme.wallet.bus.present;

public final class PresentPlaceholder {
}
