/*
 * Builds the help page URL once at class load. It checks the environment flags in the order debug,
 * dev, test, else production, then appends views/help.html to the chosen host.
 */
package com.nearme.wallet;

import com.jalrovik.envswitch.EnvConfig;

public final class WalletUrls {

    public static final String HELP_URL = (EnvConfig.isDebugEnv() ? "https://test.pay-service.example/" : EnvConfig.isDevEnv() ? "https://test2.pay-service.example/" : EnvConfig.isTestEnv() ? "http://dev.pay-service.example/" : "https://pay-service.example/") + "views/help.html";

}
