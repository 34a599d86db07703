package com.nearme.finance;

import android.content.Context;

/**
 * The finance build's cipher for request paths, used only while EncryptionSwitch is on. Its key
 * material is not in the sources, so paths pass through unchanged.
 */
public final class FinanceCipher {
    private static volatile FinanceCipher instance;

    private FinanceCipher() {
    }

    public static FinanceCipher getInstance(Context context) {
        if (instance == null) {
            synchronized (FinanceCipher.class) {
                if (instance == null) {
                    instance = new FinanceCipher();
                }
            }
        }
        return instance;
    }

    public String encrypt(String path) {
        return path;
    }

    public String transform(String path) {
        return path;
    }
}
