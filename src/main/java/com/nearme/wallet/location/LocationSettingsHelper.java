/*
 * Declares an empty final class with no fields or methods.
 */
package com.nearme.wallet.location;

public final class LocationSettingsHelper {
}
