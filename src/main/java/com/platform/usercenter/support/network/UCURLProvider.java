package com.platform.usercenter.support.network;

import com.platform.usercenter.common.constants.EnvConstantManager;

/**
 * URLs of the usercenter servers, by environment (EnvConstantManager.ENV: 0 release, 1 and 3
 * test). A request URL ends with its operation id.
 */
public class UCURLProvider {
    private static final String HOST_RELEASE = "https://uc.account.example/";
    private static final String HOST_TEST1 = "http://uc.test1.example/";
    private static final String HOST_TEST3 = "http://uc.test3.example/";

    private UCURLProvider() {
    }

    public static String getHost() {
        switch (EnvConstantManager.getInstance().ENV()) {
            case 1:
                return HOST_TEST1;
            case 3:
                return HOST_TEST3;
            default:
                return HOST_RELEASE;
        }
    }

    public static String getMobileHttpsUrl(int opId) {
        return getHost() + "api/" + opId;
    }

    /** Static verify pages (guides shown in the SMS flows). */
    public static String getUCVerifyStaticURL() {
        return getHost() + "static/";
    }

    /** Terms and privacy documents. */
    public static String getUserCenterDoc() {
        return getHost() + "doc/";
    }

    public static String getCreditsMarketHost() {
        return getHost() + "credits/";
    }
}
