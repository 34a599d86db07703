/*
 * Holds the wealth vault entry URL and maps its known hosts to the test host in non-release
 * environments. getMatchedHost finds which known host a URL starts with, and replaceHost swaps
 * that host; UrlEnvConverter calls the two as a pair.
 */
package com.nearme.wallet.common.util;

import com.jalrovik.envswitch.EnvConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 财富金库
 */
public final class CoinTreasureUrls {
    /**
     * The host is chosen once, when the class loads, from the environment flag; later environment
     * changes do not alter it.
     */
    public static final String coinTreasureUrl = (EnvConfig.isNotReleaseEnv() ? "http://qa-pay.example/" : "https://pay.example/") + "wealth-front/CoinTreasure/asset/?target=_blank&isTranslucentBar=true";


    public static String getMatchedHost(String url) {
        List<String> baseUrl = new ArrayList<>();
        baseUrl.add("http://qa-pay.example/");
        baseUrl.add("https://pay.example/");
        for (int i = 0; i < baseUrl.size(); i++) {
            // Returns the first listed prefix the URL starts with, or an empty string when none
            // match.
            if (url.startsWith(baseUrl.get(i))) {
                return baseUrl.get(i);
            }
        }
        return "";
    }

    public static String replaceHost(String oldHost, String originUrl) {
        String url;
        if (EnvConfig.isNotReleaseEnv()) {
            // replaceAll treats oldHost as a regular expression, so its dots match any character,
            // and it replaces every occurrence; in release the URL is returned unchanged.
            url = originUrl.replaceAll(oldHost, "http://qa-pay.example/");
        } else {
            url = originUrl;
        }
        return url;
    }
}
