/*
 * Declares an empty final class with no fields or methods.
 */
package com.nearme.wallet.bus.util.alarm;

public final class AlarmPlaceholderOne {
}
