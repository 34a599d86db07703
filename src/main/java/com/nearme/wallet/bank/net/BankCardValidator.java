package com.nearme.wallet.bank.net;

/**
 * A card's bindPay tells how it is bound for payment: "1" NFC, "2" QR code, "3" both.
 */
public final class BankCardValidator {

    public static boolean isValid(String bindPay) {
        return "1".equals(bindPay) || "2".equals(bindPay) || "3".equals(bindPay);
    }
}
