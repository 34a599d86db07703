/*
 * Builds, for each request, the ordered list of resolved IPs that RetryHandler walks on failures.
 * forRequest creates or returns the selector for a request from a shared map, loading addresses
 * from HttpDns.lookup only when the selector is created. nextRoute hands the addresses out in
 * order, and release drops the entry. canHandle tells whether a URL still points at this
 * selector's domain or one of its IPs.
 */
package com.nearme.network.httpdns;

import android.text.TextUtils;

import com.nearme.network.gateway.GatewayState;
import com.nearme.network.httpdns.entity.IpInfoLocal;
import com.nearme.network.internal.NetRequest;
import com.nearme.network.util.NetLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.internal.Util;

/**
 * 路由选择
 */
public final class RouteSelector {
    /**
     * Guarded by synchronizing on the map itself; entries stay until release is called for the
     * request.
     */
    private static Map<NetRequest, RouteSelector> selectors = new HashMap<NetRequest, RouteSelector>();
    private static HttpDns httpDnsManager = HttpDns.getInstance();
    private NetRequest request;
    private int nextIndex = 0;
    private List<IpInfoLocal> ipInfos = new ArrayList<IpInfoLocal>();
    IpInfoLocal currentIp;

    /**
     * Keyed by the request object, so repeated failures of the same request share one position in
     * its list.
     */
    public static RouteSelector forRequest(NetRequest request) {
        if (request == null) {
            return null;
        }

        RouteSelector selector = null;
        synchronized (selectors) {
            selector = selectors.get(request);
            if (selector == null) {
                selector = new RouteSelector(request);
                selectors.put(request, selector);
            }
        }
        return selector;
    }


    private RouteSelector(NetRequest request) {
        this.request = request;
        loadRoutes();
    }

    /**
     * A URL whose host is already an IP literal gets no routes, as do malformed URLs and failed
     * lookups, so nextRoute returns null at once.
     */
    private void loadRoutes() {
        try {
            URL url = new URL(request.getUrl());
            String domain = url.getHost();
            if (Util.verifyAsIpAddress(domain)) {
                return;
            }
            List<IpInfoLocal> addresses = httpDnsManager.lookup(domain);
            NetLog.info("httpdns", "RouteSelector init, host: " + domain + ", addresses: " + addresses);
            if (addresses != null) {
                // When the gateway's cached value matches an address's idc, that address goes
                // first and the rest keep their order, so [A, B, C] with B matching becomes [B, A,
                // C]. The match is removed from the looked-up list itself.
                String olsHost = GatewayState.getInstance().getCachedIp(url.getHost());
                if (!TextUtils.isEmpty(olsHost)) {
                    IpInfoLocal dip = null;
                    for (IpInfoLocal ip : addresses) {
                        if (olsHost.equals(ip.idc)) {
                            dip = ip;
                            break;
                        }
                    }

                    if (dip != null) {
                        addresses.remove(dip);
                        ipInfos.add(dip);
                        ipInfos.addAll(addresses);
                    } else {
                        ipInfos.addAll(addresses);
                    }
                } else {
                    ipInfos.addAll(addresses);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call advances one step and remembers the IP in currentIp; past the end, it returns null
     * and sets currentIp to null.
     */
    public Route nextRoute() {
        currentIp = pollNext();
        return currentIp != null ? new Route(currentIp) : null;
    }

    private boolean hasNext() {
        return nextIndex < ipInfos.size();
    }


    private IpInfoLocal pollNext() {
        return hasNext() ? ipInfos.get(nextIndex++) : null;
    }


    /**
     * A domain host is handled only if it equals the first entry's domain. An IP host is handled
     * if any entry has that IP, which is the case after Route.decorate has rewritten the URL.
     */
    public boolean canHandle(String url) {
        if (TextUtils.isEmpty(url)) {
            NetLog.warn("network", "RouteSelector can not handle url : " + url);
            return false;
        }

        String host = null;
        try {
            URL u = new URL(url);
            host = u.getHost();
        } catch (MalformedURLException e ) {
            NetLog.warn("network", "RouteSelector can not handle Malformed url : " + url);
            return false;
        }

        if (TextUtils.isEmpty(host)) {
            NetLog.warn("network", "RouteSelector can not find host for url : " + url);
            return false;
        }

        if (ipInfos.isEmpty()) {
            NetLog.warn("network", "RouteSelector mIpInfos is empty for url : " + url);
            return false;
        }

        if (!Util.verifyAsIpAddress(host)) {
            return host.equals(ipInfos.get(0).domain);
        } else {
            for (IpInfoLocal dip : ipInfos) {
                if (host.equals(dip.ip)) {
                    return true;
                }
            }
        }

        return false;
    }


    public static void release(NetRequest request) {
        if (request == null) {
            return;
        }
        synchronized (selectors) {
            if (selectors.containsKey(request)) {
                selectors.remove(request);
            }
        }
    }
}
