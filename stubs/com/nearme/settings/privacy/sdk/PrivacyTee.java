// Stand-in for the system privacy/TEE SDK (com.nearme.settings.privacy.sdk), a device service that
// signs with a key kept in the trusted execution environment. Here the "TEE" is this class: a device id and an HMAC-SHA256
// device key made once per process; the server side (a backend stand-in) signs and checks with
// sign(), as the real server does with the key provisioned for the device.
package com.nearme.settings.privacy.sdk;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class PrivacyTee {
    private static final SecureRandom RANDOM = new SecureRandom();
    static final byte[] DEVICE_ID = random(16);
    private static final byte[] DEVICE_KEY = random(32);

    private PrivacyTee() {
    }

    public static RegisterResult register(String token) {
        return new RegisterResult(0, DEVICE_ID);
    }

    /** A fresh AES-128 key. */
    public static byte[] generateAes() {
        return random(16);
    }

    /** A fresh nonce. */
    public static byte[] getNance() {
        return random(16);
    }

    /** The device key's HMAC-SHA256 of data. */
    public static byte[] sign(byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(DEVICE_KEY, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Installs a trusted application file (as TamManager downloaded it) in the "TEE": 0 when the
     * file is there and holds data, -1 otherwise (this TEE runs no TA code).
     */
    public static int installTa(String taFilePath) {
        if (taFilePath == null) {
            return -1;
        }
        java.io.File file = new java.io.File(taFilePath);
        if (!file.isFile() || file.length() == 0) {
            return -1;
        }
        return 0;
    }

    private static byte[] random(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
