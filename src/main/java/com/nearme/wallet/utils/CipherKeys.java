package com.nearme.wallet.utils;

/**
 * The public key the bank card number is encrypted with. The key is blanked in the sources and
 * stays blank.
 */
public final class CipherKeys {
    private static final String KEY = "";

    private CipherKeys() {
    }

    public static String getKey() {
        return KEY;
    }
}
