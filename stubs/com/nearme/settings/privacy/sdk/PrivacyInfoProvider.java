// Stand-in for the system privacy/TEE SDK (com.nearme.settings.privacy.sdk), a device service that
// signs with a key kept in the trusted execution environment. Reads the device's privacy state: whether a secure screen lock is set.
package com.nearme.settings.privacy.sdk;

import android.app.KeyguardManager;
import android.content.Context;

public final class PrivacyInfoProvider {
    private final Context context;

    public PrivacyInfoProvider(Context context) {
        this.context = context;
    }

    public PrivacyInfo getPrivacyInfo() {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        PrivacyInfo info = new PrivacyInfo();
        info.passwordSecure = keyguard != null && keyguard.isDeviceSecure() ? 1 : 0;
        return info;
    }

    public static final class PrivacyInfo {
        public int passwordSecure;

        @Override
        public String toString() {
            return "PrivacyInfo{passwordSecure=" + passwordSecure + "}";
        }
    }
}
