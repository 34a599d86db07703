package com.nearme.wallet.utils;

/**
 * The public key a web page's data is encrypted with when the page gives none. The key is blanked
 * in the sources and stays blank.
 */
public final class RsaKeyProvider {
    private static final String DEFAULT_PUBLIC_KEY = "";

    private RsaKeyProvider() {
    }

    public static String getDefaultPublicKey() {
        return DEFAULT_PUBLIC_KEY;
    }
}
