package com.privevik;

import com.platform.usercenter.common.constants.EnvConstantManager;

/**
 * The credits servers (by environment: 0 release, 1 and 3 test) and the keys the credit
 * requests are signed with. The keys are kept hidden and are blank here.
 */
public class ServerUrlHelper {
    private static final String HOST_RELEASE = "https://credits.account.example/";
    private static final String HOST_TEST1 = "http://credits.test1.example/";
    private static final String HOST_TEST3 = "http://credits.test3.example/";

    private ServerUrlHelper() {
    }

    public static String getBaseUrl() {
        switch (EnvConstantManager.getInstance().ENV()) {
            case 1:
                return HOST_TEST1;
            case 3:
                return HOST_TEST3;
            default:
                return HOST_RELEASE;
        }
    }

    public static String getMarketUrl() {
        return getBaseUrl() + "market/index.html";
    }

    public static String getRedirectUrl() {
        return getBaseUrl() + "market/redirect";
    }

    /** The signing key of the operation; hidden, blank here. */
    public static String getSuffix(int key) {
        return "";
    }

    /** The signing value of the operation; hidden, blank here. */
    public static String getValue(int key) {
        return "";
    }
}
