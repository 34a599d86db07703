/*
 * Decides whether a URL string is allowed: it must parse as a URI with an https scheme and a host
 * ending in one of the domains that init decodes into domainList. Accepted URLs are cached in
 * domainMemoryMap so a repeat returns at once, while rejections are never cached and are checked
 * again each time. init must run before isAllowed, or domainList is empty and every uncached URL
 * is rejected.
 */
package com.nearme.common;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JsCallUrlCheck {

    /**
     * Filled only by init, which appends on each call; entries may or may not start with a dot,
     * since isAllowed adds one when missing.
     */
    public static final List<String> domainList = new ArrayList<>();
    /**
     * Keyed by the exact URL string, so two spellings of the same address are cached separately;
     * values are only ever true.
     */
    private static final HashMap<String, Boolean> domainMemoryMap = new HashMap<>();

    public static void init() {
        domainList.add(ThirdBrandContant.getDecodeConstant(ThirdBrandContant.DOMAIN_KEKE));
        domainList.add(ThirdBrandContant.getDecodeConstant(ThirdBrandContant.DOMAIN_NEARME));
        domainList.add(ThirdBrandContant.getDecodeConstant(ThirdBrandContant.DOMAIN_PAY));
        domainList.add(ThirdBrandContant.getDecodeConstant(ThirdBrandContant.DOMAIN_ER));
        domainList.add(ThirdBrandContant.getDecodeConstant(ThirdBrandContant.DOMAIN_MOBILE));
        domainList.add(ThirdBrandContant.getDecodeConstant(ThirdBrandContant.DOMAIN_SHOP));
        domainList.add(ThirdBrandContant.getDecodeConstant(ThirdBrandContant.DOMAIN_WANYOL));
        domainList.add(ThirdBrandContant.getDecodeConstant(ThirdBrandContant.DOMAIN_OFFICIAL));
        domainList.add(ThirdBrandContant.getDecodeConstant(ThirdBrandContant.DOMAIN_FINZFIN));
    }

    public static boolean isAllowed(String allowUrl) {
        if (domainMemoryMap.containsKey(allowUrl)) {
            return true;
        }
        URI allowedUri;
        try {
            allowedUri = new URI(allowUrl);
        } catch (URISyntaxException | NullPointerException e) {
            return false;
        }

        String host = allowedUri.getHost();
        String scheme = allowedUri.getScheme();
        // Relative URIs such as "path/page" have no scheme, and opaque ones such as "mailto:x"
        // have no host; both are rejected.
        if (scheme == null || host == null) {
            return false;
        }
        if ("https".equalsIgnoreCase(scheme)) {
            for (String domain : domainList) {
                if (!domain.startsWith(".")) {
                    domain = "." + domain;
                }
                // With entry "example.com" the suffix becomes ".example.com": host
                // "api.example.com" matches, but "example.com" itself and "badexample.com" do not.
                if (host.endsWith(domain)) {
                    domainMemoryMap.put(allowUrl, true);
                    return true;
                }
            }
        }
        return false;
    }
}
