/*
 * An empty final class: an instance carries no data, only its type.
 */
package com.nearme.wallet.bank.event;

public final class BankMessageCenterEvent {
}
