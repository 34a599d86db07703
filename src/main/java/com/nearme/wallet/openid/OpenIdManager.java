package com.nearme.wallet.openid;

/**
 * Open ids of the device (OUID) as the ID SDK gives them.
 */
public final class OpenIdManager {
    private OpenIdManager() {
    }

    /** Receives the OUID; "" or null when the device has none. */
    public interface OuidCallback {
        void onOuidResult(String ouid);
    }
}
