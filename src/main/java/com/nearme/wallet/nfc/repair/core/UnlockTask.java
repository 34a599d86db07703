/*
 * Empty abstract base that AidUnlockFlow extends; it declares no members.
 */
package com.nearme.wallet.nfc.repair.core;

public abstract class UnlockTask {
}
