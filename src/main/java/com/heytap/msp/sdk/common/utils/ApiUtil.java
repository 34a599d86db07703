/*
 * Builds the MSP server URLs by appending a fixed path to a host chosen from EnvConfig.env on
 * every call, so a later environment change affects later URLs.
 */
package com.heytap.msp.sdk.common.utils;

import com.heytap.msp.sdk.base.common.EnvConfig;
import com.heytap.msp.sdk.base.common.util.EnvEnum;

/**
 * The MSP servers' URLs, by environment.
 */
public class ApiUtil {
    private ApiUtil() {
    }

    private static String host() {
        // Only the release value picks the release host; any other value uses the test host.
        return EnvConfig.env == EnvEnum.ENV_RELEASE.value ? "https://msp.account.example/" : "http://msp.test.example/";
    }

    public static String getCompatibleUrl() {
        return host() + "api/compatible";
    }

    public static String getCompatibleMultiUrl() {
        return host() + "api/compatible/multi";
    }

    public static String getGlobalConfigUrl() {
        return host() + "api/config";
    }

    public static String getDownloadAppUrl() {
        return host() + "api/upgrade";
    }
}
