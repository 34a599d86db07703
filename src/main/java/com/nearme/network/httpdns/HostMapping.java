/*
 * Keeps two process-wide lookup tables in concurrent maps: the last IP recorded for each domain,
 * and the domains seen behind each IP, which Route.decorate fills when it rewrites a request.
 * putDomainIp and getDomainIps record and export the first table in the UseHistory form that
 * HttpDnsQuerier.query takes as history, while addIpDomain and getDomains serve the second.
 */
package com.nearme.network.httpdns;

import android.text.TextUtils;

import com.nearme.dns.UseHistory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class HostMapping {
    private static Map<String, String> domainIpMap = new ConcurrentHashMap<>();
    private static Map<String, List<String>> ipDomainsMap = new ConcurrentHashMap<>();

    /**
     * An empty domain or IP is ignored, and a later call for the same domain replaces its IP.
     */
    public static void putDomainIp(String domain, String ip) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(ip)) {
            return;
        }

        domainIpMap.put(domain, ip);
    }

    /**
     * Builds a fresh list from the live map and skips empty keys or values; if iteration throws,
     * it returns null instead of a list.
     */
    public static List<UseHistory> getDomainIps() {
        try {
            List<UseHistory> ios = new ArrayList<>();
            Set<Map.Entry<String, String>> entrySet = domainIpMap.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String domain = entry.getKey();
                String ip = entry.getValue();
                if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(ip)) {
                    UseHistory io = new UseHistory();
                    io.domain = domain;
                    io.lastSuccIp = ip;
                    ios.add(io);
                }
            }
            return ios;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void addIpDomain(String ip, String domain) {
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(domain)) {
            return;
        }
        // A domain already listed for this IP is not added twice.
        if (ipDomainsMap.containsKey(ip)) {
            List<String> domains = ipDomainsMap.get(ip);
            if (!domains.contains(domain)) {
                domains.add(domain);
            }
        } else {
            List<String> domains = new ArrayList<String>();
            domains.add(domain);
            ipDomainsMap.put(ip, domains);
        }
    }

    /**
     * Returns the stored list itself, or null for an IP never recorded.
     */
    public static List<String> getDomains(String ip) {
        return ipDomainsMap.get(ip);
    }
}
