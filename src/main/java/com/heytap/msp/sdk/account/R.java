package com.heytap.msp.sdk.account;

public final class R {

    public static final class string {
        public static final int app_name = 2131755227;

        private string() {
        }
    }
}
