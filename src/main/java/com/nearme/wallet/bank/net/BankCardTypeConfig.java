package com.nearme.wallet.bank.net;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Card type codes of the pay card list and which groups of the app each belongs to:
 * "1" debit card, "2" credit card, "3" balance account card, "4" QR-only card, "5" transit card,
 * "6" and "9" door cards, "10" other service cards. Every getter returns a new set the caller may
 * change.
 */
public final class BankCardTypeConfig {

    private static Set<String> of(String... types) {
        return new HashSet<>(Arrays.asList(types));
    }

    /** Bank cards, removed on logout. */
    public static Set<String> getBankCardTypes() {
        return of("1", "2", "3", "4");
    }

    /** Bank cards that pay over NFC by card model. */
    public static Set<String> getSupportedTypes() {
        return of("1", "2", "3");
    }

    /** Cards that may be the default NFC card. */
    public static Set<String> getDefaultCardTypes() {
        return of("1", "2", "3");
    }

    /** Bank cards whose bindPay tells how they are bound. */
    public static Set<String> getBindableCardTypes() {
        return of("1", "2", "3");
    }

    /** Cards that count for an active card. */
    public static Set<String> getActiveCardTypes() {
        return of("1", "2", "3", "5", "6", "9");
    }

    public static Set<String> getTrafficCardTypes() {
        return of("5");
    }

    public static Set<String> getBusCardTypes() {
        return of("5");
    }

    /** Account-bound cards that are cleared on logout beside the bank cards. */
    public static Set<String> getLogoutClearCardTypes() {
        return of("10");
    }

    /** Cards the auto switch may pick. */
    public static Set<String> getSwitchCardTypes() {
        return of("5");
    }

    public static Set<String> getExtraSwitchCardTypes() {
        return of("6", "9");
    }

    /** Every type of the pay card list. */
    public static Set<String> getAllCardTypes() {
        return of("1", "2", "3", "4", "5", "6", "9", "10");
    }

    public static Set<String> getTypes() {
        return getAllCardTypes();
    }

    public static Set<String> getCardTypes() {
        return getAllCardTypes();
    }

    public static Set<String> getConfig() {
        return getAllCardTypes();
    }
}
