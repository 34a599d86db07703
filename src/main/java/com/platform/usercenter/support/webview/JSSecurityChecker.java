/*
 * Decides by host whether a page URL may use the WebView script bridge. isAvailableDomain rejects
 * URLs that are empty, fail to parse, carry user info or have no host. It then accepts hosts
 * ending in one of six fixed suffixes or listed exactly in either configured whitelist, and
 * remembers accepted hosts. isAvailableDomainForScan accepts only exact hosts in the scan
 * whitelist. The general whitelist is loaded lazily from cache with a refresh request, and the
 * setters replace either list.
 */
package com.platform.usercenter.support.webview;

import android.text.TextUtils;

import com.platform.usercenter.common.lib.utils.Sets;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.heytap.UCHeyTapConstantProvider;

import java.net.URI;
import java.util.Set;

/**
 * WebView JS 接口安全机制，校验域名合法性
 *
 */
public class JSSecurityChecker {

    /**
     * Hosts already accepted, checked first. Entries are never removed, so a host stays accepted
     * even after it leaves a whitelist.
     */
    private Set<String> availableList = Sets.newHashSet();

    private Set<String> jsDomainsWhitelist;
    private Set<String> jsDomainsScanWhitelist;

    private static final String KEY_HEYYTAP_HOST = ".heytap.com";
    private static final String KEY_NEARME_HOST = ".nearme.com.cn";
    private static final String KEY_MOBILE_HOST = UCHeyTapConstantProvider.getStringMobileComXor8();

    private static final String KEY_WANYOL_HOST = ".wanyol.com";
    private static final String KEY_ORANGE_HOST = ".realmemobile.com";
    private static final String KEY_GREEN_HOST = UCHeyTapConstantProvider.getStringComXor8();

    /**
     * Lazy-holder singleton, created on first call.
     */
    public static JSSecurityChecker getInstance() {
        return JSSecurityChecker.LazyHolder.INSTANCE;
    }

    static class LazyHolder {
        static final JSSecurityChecker INSTANCE = new JSSecurityChecker();

        private LazyHolder() {
        }
    }

    /**
     * WebView JS 接口安全机制
     *
     * @return true 可信 false 不可信
     */
    public boolean isAvailableDomain(String curUrl) {
        initWhiteList();
        if (TextUtils.isEmpty(curUrl)) {
            return false;
        }
        URI uri = null;
        try {
            uri = URI.create(curUrl);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (uri == null) {
            return false;
        }

        // A URL with user info before the host is rejected even if its host would match.
        if (uri.getUserInfo() != null) {
            return false;
        }

        final String host = uri.getHost();

        if (TextUtils.isEmpty(host)) {
            return false;
        }

        // Cache hit; skips the suffix and whitelist checks.
        if (availableList.contains(host)) {
            return true;
        }
        boolean result = isWhiteList(host);
        if (!result) {
            UCLogUtil.e("isAvailableDomain unAvailable url = " + curUrl);
        } else {
            // 添加到内存中
            availableList.add(host);
        }
        return result;
    }

    /**
     * 扫码能力用的域名白名单
     * @param curUrl
     * @return
     */
    public boolean isAvailableDomainForScan(String curUrl) {
        initWhiteList();
        if (TextUtils.isEmpty(curUrl)) {
            return false;
        }
        URI uri = null;
        try {
            uri = URI.create(curUrl);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (uri == null) {
            return false;
        }

        if (uri.getUserInfo() != null) {
            return false;
        }

        final String host = uri.getHost();

        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Exact host match only; the fixed suffixes do not apply to scanning.
        return jsDomainsScanWhitelist != null && jsDomainsScanWhitelist.contains(host);
    }


    private void initWhiteList() {
        // Runs whenever either list is null. This method sets only the general list, so each call
        // resends the refresh request until the scan list is set.
        if (null == jsDomainsWhitelist || null == jsDomainsScanWhitelist) {
            jsDomainsWhitelist = JsDomainsWhitelistConfigProtocol.loadFromCache();
            refreshWhiteList();
        }
    }

    /**
     * Fixed hosts match by suffix; whitelist entries need an exact host match.
     */
    private final boolean isWhiteList(String host) {
        return (host.endsWith(KEY_HEYYTAP_HOST)
                || host.endsWith(KEY_NEARME_HOST)
                || host.endsWith(KEY_MOBILE_HOST))
                || host.endsWith(KEY_WANYOL_HOST)
                || host.endsWith(KEY_ORANGE_HOST)
                || host.endsWith(KEY_GREEN_HOST)
                || (jsDomainsWhitelist != null && !jsDomainsWhitelist.isEmpty() && jsDomainsWhitelist.contains(host))
                || (jsDomainsScanWhitelist != null && !jsDomainsScanWhitelist.isEmpty() && jsDomainsScanWhitelist.contains(host));
    }

    public void refreshWhiteList() {
        // Sends the refresh request tagged with this instance's hashCode.
        JsDomainsWhitelistConfigProtocol.sendReq(hashCode());
    }

    public void setJsDomainsWhitelist(Set<String> list) {
        jsDomainsWhitelist = list;
    }

    public void setJsDomainsScanWhitelist(Set<String> list) {
        jsDomainsScanWhitelist = list;
    }
}
