// Stand-in for the system privacy/TEE SDK (com.nearme.settings.privacy.sdk), a device service that
// signs with a key kept in the trusted execution environment. Its log.
package com.nearme.settings.privacy.sdk;

import android.util.Log;

public final class PrivacyLog {
    private PrivacyLog() {
    }

    public static void log(String tag, String msg) {
        Log.d("PrivacySdk." + tag, msg);
    }
}
