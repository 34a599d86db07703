package com.nearme.network.interceptor2;

import com.nearme.network.httpdns.HttpDns;
import com.nearme.network.httpdns.entity.IpInfoLocal;

import com.nearme.network.util.NetLog;

import java.net.InetAddress;
import java.net.URL;
import java.util.List;

/**
 * Resolves a URL's host through HTTP DNS: the same URL with the host replaced by the first IP
 * known for it, or null when none is known.
 */
public final class UrlResolver {

    private UrlResolver() {
    }

    public static String resolve(String url) {
        try {
            String host = new URL(url).getHost();
            List<IpInfoLocal> ips = HttpDns.getInstance().lookup(host);
            if (ips == null || ips.isEmpty() || ips.get(0).ip == null) {
                return null;
            }
            return url.replaceFirst("://" + java.util.regex.Pattern.quote(host), "://" + ips.get(0).ip);
        } catch (Exception e) {
            return null;
        }
    }

    /** Reports the address a request connected to. */
    public static void recordAddress(InetAddress address) {
        NetLog.debug("network", "connected to " + address.getHostAddress());
    }
}
