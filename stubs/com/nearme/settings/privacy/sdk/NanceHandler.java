// Stand-in for the system privacy/TEE SDK (com.nearme.settings.privacy.sdk), a device service that
// signs with a key kept in the trusted execution environment. Signs a nonce with the device key (see PrivacyTee).
package com.nearme.settings.privacy.sdk;

public final class NanceHandler {
    private NanceHandler() {
    }

    public static byte[] handle(byte[] nance) {
        return PrivacyTee.sign(nance);
    }
}
