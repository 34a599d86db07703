/*
 * A final class with no members, so it defines no constants.
 */
package com.nearme.wallet.nfc.data;

public final class NfcConstants {
}
