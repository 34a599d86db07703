package com.nearme.wallet.common.util;

import com.jalrovik.envswitch.EnvConfig;

/**
 * Default web pages of the finance tabs (wealth, loan, and the page a failed RN bundle falls back
 * to), on the release host or, in debug, dev and test, on the test host.
 */
public final class AppDefaults {
    private static final String RELEASE_HOST = "https://fin.example/";
    private static final String TEST_HOST = "http://qa2-fin.example/";
    private static final String HOST = !EnvConfig.isDebugEnv() && !EnvConfig.isDevEnv() && !EnvConfig.isTestEnv()
            ? RELEASE_HOST : TEST_HOST;

    public static final String defaultUrl = HOST + "finance/home/?isHideHeadView=true&from=wallet_tab";
    public static final String wealthUrl = HOST + "wealth/home/?isHideHeadView=true&isShowNewTitle=true&from=wallet_tab";
    public static final String loanDefaultUrl = HOST + "loan/home/?isHideHeadView=true&isShowNewTitle=true&from=wallet_tab";

    private AppDefaults() {
    }

    /** The finance host the URL starts with, or "". */
    public static String getMatchedHost(String url) {
        if (url.startsWith(TEST_HOST)) {
            return TEST_HOST;
        }
        if (url.startsWith(RELEASE_HOST)) {
            return RELEASE_HOST;
        }
        return "";
    }

    /** In debug, dev and test the host is swapped for the test host; elsewhere the URL stays. */
    public static String replaceHost(String oldHost, String originUrl) {
        if (EnvConfig.isDebugEnv() || EnvConfig.isDevEnv() || EnvConfig.isTestEnv()) {
            return TEST_HOST + originUrl.substring(oldHost.length());
        }
        return originUrl;
    }
}
