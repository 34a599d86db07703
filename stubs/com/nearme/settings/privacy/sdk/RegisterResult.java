// Stand-in for the system privacy/TEE SDK (com.nearme.settings.privacy.sdk), a device service that
// signs with a key kept in the trusted execution environment. The result of registering the device (see PrivacyTee).
package com.nearme.settings.privacy.sdk;

import java.util.Arrays;

public final class RegisterResult {
    public final int code;
    public final byte[] deviceId;

    RegisterResult(int code, byte[] deviceId) {
        this.code = code;
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "RegisterResult{code=" + code + ", deviceId=" + Arrays.toString(deviceId) + "}";
    }
}
