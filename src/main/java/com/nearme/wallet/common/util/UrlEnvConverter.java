/*
 * Rewrites a URL for the current environment by trying each URL family's host lookup in a fixed
 * order and applying the replacement of the family that matches.
 */
package com.nearme.wallet.common.util;

import android.text.TextUtils;

public final class UrlEnvConverter {
    /**
     * 线上链接转预发/线上链接转测试链接
     */
    public static String convertToCurrentEnv(String url) {
        // Null or empty input is returned as is.
        if (TextUtils.isEmpty(url)) {
            return url;
        } else if (!TextUtils.isEmpty(WalletH5Urls.extractBaseUrl(url))) {
            return WalletH5Urls.replaceBaseUrl(WalletH5Urls.extractBaseUrl(url), url);
        } else if (!TextUtils.isEmpty(AppDefaults.getMatchedHost(url))) {
            return AppDefaults.replaceHost(AppDefaults.getMatchedHost(url), url);
        } else if (!TextUtils.isEmpty(WalletHomeUrls.extractBaseUrl(url))) {
            return WalletHomeUrls.replaceBaseUrl(WalletHomeUrls.extractBaseUrl(url), url);
        } else if (!TextUtils.isEmpty(CoinTreasureUrls.getMatchedHost(url))) {
            return CoinTreasureUrls.replaceHost(CoinTreasureUrls.getMatchedHost(url), url);
        } else if (!TextUtils.isEmpty(InsuranceUrls.getMatchedHost(url))) {
            return InsuranceUrls.replaceHost(InsuranceUrls.getMatchedHost(url), url);
        }
        return url;
    }
}
