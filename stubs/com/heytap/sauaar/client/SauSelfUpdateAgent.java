// Stand-in for the system self-update client (com.heytap.sauaar.client), which asks the system update
// service whether it can update this app. No such service runs here, so it reports no support and
// callers fall back to their own upgrade check.
package com.heytap.sauaar.client;

import android.content.Context;

public class SauSelfUpdateAgent {

    private SauSelfUpdateAgent() {
    }

    public boolean isSupportSauUpdate() {
        return false;
    }

    public void sauCheckSelfUpdate() {
        throw new IllegalStateException("no system update service");
    }

    public static class SauSelfUpdateBuilder {
        public SauSelfUpdateBuilder(Context context, int dialogTheme) {
        }

        public SauSelfUpdateAgent build() {
            return new SauSelfUpdateAgent();
        }
    }
}
