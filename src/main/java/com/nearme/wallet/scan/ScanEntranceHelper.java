/*
 * Declares an empty final class with no declared fields or methods.
 */
package com.nearme.wallet.scan;

public final class ScanEntranceHelper {
}
