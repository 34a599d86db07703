// Stand-in for the system privacy/TEE SDK (com.nearme.settings.privacy.sdk), a device service that
// signs with a key kept in the trusted execution environment. Checks the server's signed nonce and answers the device identity
// signed with the device key (see PrivacyTee).
package com.nearme.settings.privacy.sdk;

import java.security.MessageDigest;

public final class FingerprintIdentifier {
    private static byte[] nonce;

    private FingerprintIdentifier() {
    }

    /** True when sign is the device key's signature of encNonce; the nonce is then kept for getFingerprintId. */
    public static synchronized boolean checkNonce(byte[] sign, byte[] encNonce) {
        if (sign == null || encNonce == null || !MessageDigest.isEqual(sign, PrivacyTee.sign(encNonce))) {
            return false;
        }
        nonce = encNonce;
        return true;
    }

    /** The device id and the checked nonce, signed together; null data when no nonce was checked. */
    public static synchronized FingerprintIdentifierResponse getFingerprintId() {
        FingerprintIdentifierResponse response = new FingerprintIdentifierResponse();
        response.encDeviceId = PrivacyTee.DEVICE_ID.clone();
        response.encData = nonce;
        byte[] signed = new byte[response.encDeviceId.length + (nonce == null ? 0 : nonce.length)];
        System.arraycopy(response.encDeviceId, 0, signed, 0, response.encDeviceId.length);
        if (nonce != null) {
            System.arraycopy(nonce, 0, signed, response.encDeviceId.length, nonce.length);
        }
        response.encSign = PrivacyTee.sign(signed);
        return response;
    }
}
