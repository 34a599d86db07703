/*
 * Computes the wallet home page URL once at class load from EnvConfig. It also offers the same
 * extract-then-replace host rewrite as the H5 URL helper, over three known hosts.
 */
package com.nearme.wallet.common.util;

import com.jalrovik.envswitch.EnvConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * wallet 首页URLs
 */
public final class WalletHomeUrls {
    public static final String homeUrl;
    static {
        StringBuilder urlBuilder = new StringBuilder();
        // Starts from the http staging host. Debug switches it to https staging, and any
        // environment that is neither dev nor test gets production, so dev and test both keep the
        // http default.
        String wallet_dev_front = "http://h5-staging.example/";
        if (EnvConfig.isDebugEnv()) {
            wallet_dev_front = "https://h5-staging.example/";
        } else if (!EnvConfig.isDevEnv() && !EnvConfig.isTestEnv()) {
            wallet_dev_front = "https://h5.example/";
        }
        urlBuilder.append(wallet_dev_front).append("wealth-front/HomePage/?target=_blank&e_source=wallet_tab_0_0&k2041=true&oknt=true&isHideHeadView=true&isShowNewTitle=true");
        homeUrl = urlBuilder.toString();
    }

    public static String extractBaseUrl(String url) {
        List<String> baseUrls = new ArrayList<String>();
        baseUrls.add("http://h5-staging.example/");
        baseUrls.add("https://h5-staging.example/");
        baseUrls.add("https://h5.example/");
        for(int i = 0; i < baseUrls.size(); i++) {
            if (url.startsWith(baseUrls.get(i))) {
                return baseUrls.get(i);
            }
        }
        return "";
    }

    /**
     * Dev and test map to the same http staging host; any other environment that is not debug gets
     * url back untouched.
     */
    public static String replaceBaseUrl(String baseUrl, String url) {
        if (EnvConfig.isDebugEnv()) {
            return url.replaceAll(baseUrl, "https://h5-staging.example/");
        } else if (EnvConfig.isDevEnv()) {
            return url.replaceAll(baseUrl, "http://h5-staging.example/");
        } else if (EnvConfig.isTestEnv()) {
            return url.replaceAll(baseUrl, "http://h5-staging.example/");
        }
        return url;
    }
}
