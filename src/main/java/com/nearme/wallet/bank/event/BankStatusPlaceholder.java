/*
 * A final class with no members; it stores no data at all.
 */
package com.nearme.wallet.bank.event;

public final class BankStatusPlaceholder {

}
