/*
 * Holds the insurance home URL and maps known insurance hosts to the test host when the
 * environment is debug, dev or test. Lookup and replacement work as a pair: the matched host is
 * passed back into replaceHost.
 */
package com.nearme.wallet.common.util;

import com.jalrovik.envswitch.EnvConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 保险
 */
public final class InsuranceUrls {

    /**
     * The release host is used only when none of the debug, dev or test flags is set; this is
     * evaluated once, when the class loads.
     */
    public static final String insuranceUrl = (!EnvConfig.isDebugEnv() && !EnvConfig.isDevEnv() && !EnvConfig.isTestEnv()
            ? "https://policy.example/" : "http://qa2-pay.example/") + "insurance/home/?isHideHeadView=true&isShowNewTitle=true&from=wallet_tab";

    public static String getMatchedHost(String url) {
        List<String> baseUrl = new ArrayList<>();
        baseUrl.add("http://qa2-pay.example/");
        baseUrl.add("http://qa2-pay.example/");
        baseUrl.add("https://policy.example/");
        // The first matching prefix wins; an empty string means the URL is not an insurance URL.
        for (int i = 0; i < baseUrl.size(); i++) {
            if (url.startsWith(baseUrl.get(i))) {
                return baseUrl.get(i);
            }
        }
        return "";
    }

    public static String replaceHost(String oldHost, String originUrl) {
        String url;
        // All three non-release environments map to the same test host, and any other environment
        // leaves the URL unchanged; oldHost is used as a regular expression.
        if (EnvConfig.isDebugEnv()) {
            url = originUrl.replaceAll(oldHost, "http://qa2-pay.example/");
        } else if (EnvConfig.isDevEnv()) {
            url = originUrl.replaceAll(oldHost, "http://qa2-pay.example/");
        } else if (EnvConfig.isTestEnv()) {
            url = originUrl.replaceAll(oldHost, "http://qa2-pay.example/");
        } else {
            url = originUrl;
        }
        return url;
    }
}
