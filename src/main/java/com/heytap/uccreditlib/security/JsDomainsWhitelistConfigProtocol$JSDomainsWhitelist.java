/*
 * Reads the JS bridge and scan domain whitelists from a JSON object into two sets. Each set stays
 * null when its array is missing or empty, so callers must treat null apart from a filled
 * whitelist, and a null object yields null.
 */
package com.heytap.uccreditlib.security;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsDomainsWhitelistConfigProtocol$JSDomainsWhitelist {
    // 允许JS桥的域名列表
    public Set<String> domains;

    // 允许扫描的域名列表
    public Set<String> scanDomains;

    public static JsDomainsWhitelistConfigProtocol$JSDomainsWhitelist fromJson(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }
        JsDomainsWhitelistConfigProtocol$JSDomainsWhitelist domainsWhitelist = new JsDomainsWhitelistConfigProtocol$JSDomainsWhitelist();
        JSONArray domains = jsonObject.optJSONArray("domains");
        if (null != domains && domains.length() > 0) {
            domainsWhitelist.domains = new HashSet<>();
            for (int i = 0; i < domains.length(); i++) {
                // Duplicate domains collapse in the HashSet, and each entry is taken as a string
                // through optString instead of being skipped.
                domainsWhitelist.domains.add(domains.optString(i));
            }
        }
        JSONArray scanDomains = jsonObject.optJSONArray("scanDomains");
        if (null != scanDomains && scanDomains.length() > 0) {
            domainsWhitelist.scanDomains = new HashSet<>();
            for (int i = 0; i < scanDomains.length(); i++) {
                domainsWhitelist.scanDomains.add(scanDomains.optString(i));
            }
        }
        return domainsWhitelist;
    }
}
