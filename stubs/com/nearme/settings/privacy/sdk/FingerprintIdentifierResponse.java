// Stand-in for the system privacy/TEE SDK (com.nearme.settings.privacy.sdk), a device service that
// signs with a key kept in the trusted execution environment. The signed fingerprint identity (see FingerprintIdentifier).
package com.nearme.settings.privacy.sdk;

public final class FingerprintIdentifierResponse {
    public byte[] encDeviceId;
    public byte[] encData;
    public byte[] encSign;
}
