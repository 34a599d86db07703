/*
 * Hooks HttpDns routing into each request's lifecycle. onRequestStart saves the original URL and
 * lets RouteSelector rewrite the request to a chosen route. Without a route, it adds an ols header
 * from the gateway's cached IP, then wraps the retry handler. onRequestError records the route's
 * IP for its domain in HostMapping after a clean 200, then releases the selector for the request.
 * shouldRetry answers from the global switch and a per-request opt-out extra.
 */
package com.nearme.network.httpdns;

import android.text.TextUtils;

import com.nearme.network.gateway.GatewayState;
import com.nearme.network.httpdns.entity.IpInfoLocal;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.NetRequest;
import com.nearme.network.internal.RequestListener;
import com.nearme.network.util.NetLog;
import com.nearme.network.util.NetworkConfig;

import java.net.URL;

public final class HttpDnsInterceptor implements RequestListener {

    @Override
    public final void onRequestStart(NetRequest request) {
        try {
            // Saved before any rewrite below, so later stages can still read the URL the caller
            // asked for.
            request.addExtra("extOriginalUrl", request.getOriginUrl());

            NetLog.info("httpdns", "HttpDnsInterceptor.preIntercept, input: " + request.getUrl());

            RouteSelector selector = RouteSelector.forRequest(request);
            Route route = selector.nextRoute();
            NetLog.info("httpdns", "preIntercept: route = " + route);
            if (route != null) {
                route.decorate(request);
            } else {
                URL url = new URL(request.getOriginUrl());
                final String host = url.getHost();
                String ip = GatewayState.getInstance().getCachedIp(host);
                if (!TextUtils.isEmpty(ip)) {
                    request.addHeader("ols", ip);
                    NetLog.debug("httpdns", "preIntercept : no route found add header ols for " + request.getOriginUrl() + " ols : " + ip);
                }
            }

            NetLog.info("httpdns", "HttpDnsInterceptor.preIntercept, output: " + request.getUrl());

            // 处理完httpdns后，加重试策略
            request.setRetryHandler(new RetryHandler(request.getRetryHandler(), route == null));

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onRequestError(NetRequest request, NetworkResponse response, Exception error) {
        try {
            boolean success = false;
            if (response != null) {
                int code = response.getCode();
                // Only code 200 with no exception counts. A null response, a redirect or any other
                // 2xx code adds no mapping.
                success = (200 == code && error == null);
                NetLog.info("httpdns", "HttpDnsInterceptor.afterIntercept, " + request.getUrl() + "#" + code + "#" + error);
            }

            // 请求成功，添加域名->IP映射
            if (success) {
                IpInfoLocal currentIp = RouteSelector.forRequest(request).currentIp;
                if (currentIp != null) {
                    HostMapping.putDomainIp(currentIp.domain, currentIp.ip);
                }
            }
            // 释放路由资源
            RouteSelector.release(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when HttpDns is enabled in NetworkConfig and the request's extDontApplyHttpDns
     * extra is not the string "true". A missing extra means HttpDns applies.
     */
    @Override
    public final boolean shouldRetry(NetRequest request) {
        // GSLB开启状态
        boolean apply = NetworkConfig.isHttpDnsEnabled();
        NetLog.info("httpdns", "apply, ON: " + apply);
        if (apply) {
            String skip = (String) request.getExtras().get("extDontApplyHttpDns");
            NetLog.info("httpdns", "apply, extDontApplyHttpDns: " + skip);
            // 是否跳过GSLB
            apply = (TextUtils.isEmpty(skip) || !"true".equals(skip));
        }
        return apply;
    }
}
