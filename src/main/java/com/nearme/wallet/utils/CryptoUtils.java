package com.nearme.wallet.utils;

/**
 * Encrypts TSM test data with the default public key (RsaHelper's rules apply).
 */
public final class CryptoUtils {
    private CryptoUtils() {
    }

    public static String encrypt(String data) {
        return RsaHelper.encrypt(data, RsaKeyProvider.getDefaultPublicKey());
    }
}
