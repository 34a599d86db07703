/*
 * Decides what a request does after a network failure when HTTP DNS routes are in play. It reports
 * the failed IP and rewrites the request to the next resolved IP from its RouteSelector; once the
 * IPs run out, it restores the original URL. After the original URL has also been tried, it hands
 * off to the next handler once and rethrows on any later call.
 */
package com.nearme.network.httpdns;

import android.net.Uri;
import android.text.TextUtils;

import com.nearme.network.dns.cache.DnsCache;
import com.nearme.network.exception.BaseDALException;
import com.nearme.network.httpdns.entity.IpInfoLocal;
import com.nearme.network.internal.NetRequest;
import com.nearme.network.util.NetLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;

/**
 * 重试handler
 */
public final class RetryHandler implements com.nearme.network.internal.RetryHandler {
    private int retryCount = 1;
    /**
     * True once the original URL has been tried; the constructor can start it true so failures go
     * straight to the next handler.
     */
    private boolean haveTriedOriginalUrl = false;
    private boolean haveTriedBaseHandler = false;
    private com.nearme.network.internal.RetryHandler nextHandler;

    public RetryHandler(com.nearme.network.internal.RetryHandler next, boolean tryOriginalUrl) {
        nextHandler = next;
        haveTriedOriginalUrl = tryOriginalUrl;
    }

    @Override
    public void onRetryFailed(NetRequest request2, BaseDALException e) throws BaseDALException {
        // A null cause fails every instanceof test below and is rethrown.
        Throwable reason = e.getCause();
        NetLog.error("httpdns", "RetryHandler.retry, originUrl: " + request2.getOriginUrl() + ", url: " + request2.getUrl() + ", reason: " + reason
                + ", retryTimes: " + retryCount + ", haveTriedOriginalUrl: " + haveTriedOriginalUrl + ", haveTriedBaseHandler: " + haveTriedBaseHandler);
        // After the next handler has been used, every further failure is rethrown unchanged.
        if (haveTriedBaseHandler) {
            throw e;
        }
        retryCount++;
        RouteSelector routeSelector = RouteSelector.forRequest(request2);
        IpInfoLocal currentIp = routeSelector.currentIp;
        if (request2 != null && !TextUtils.isEmpty(request2.getUrl())) {
            DnsCache.recordHit(Uri.parse(request2.getUrl()).getHost());
        }
        // 图片请求不重试
        if (request2 == null ||
                request2.getUrl().matches("https?://.+\\.(jpg|gif|png|JPG|webp|PNG)")) {
            // The pattern must match the whole URL, so a URL ending in ".png" is not retried, but
            // one ending in ".png?w=1" still is.
            throw e;
        }
        // Only these network and TLS failures get another route; every other cause is rethrown.
        if ((reason instanceof IOException) ||
                (reason instanceof ConnectException)
                || (reason instanceof SocketException)
                || (reason instanceof FileNotFoundException)
                || (reason instanceof SocketTimeoutException)
                || (reason instanceof TimeoutException)
                || (reason instanceof UnknownHostException)
                || (reason instanceof ProtocolException)
                || (reason instanceof HttpRetryException)
                || (reason instanceof SSLException)
                || (reason instanceof SSLHandshakeException)
                || (reason instanceof SSLProtocolException)) {
        } else {
            throw e;
        }

        if (currentIp != null) {
            HttpDns.getInstance().handleIpFail(currentIp);
        }

        // An exception from the next handler propagates; if it returns, the flag set here makes
        // the following failure rethrow.
        if (haveTriedOriginalUrl) {
            if (nextHandler != null) {
                nextHandler.onRetryFailed(request2, e);
            }
            haveTriedBaseHandler = true;
            return;
        }

        // Routes are consumed in selector order, and the request is rewritten only while its
        // current URL still belongs to this selector's domain or IPs.
        Route route = routeSelector.nextRoute();
        if (route != null) {
            if (routeSelector.canHandle(request2.getUrl())) {
                route.decorate(request2);
            }
        } else {
            // no more routes available, fallback to the original url
            request2.setUrl(request2.getOriginUrl());
            // Removing the host header and blanking the extras undoes what Route.decorate set, and
            // the timeout extra becomes 30000.
            request2.removeHeader("host");
            request2.addExtra("extHttpDnsIp", "");
            request2.addExtra("extRealUrl", "");
            request2.addExtra("extTimeout", "30000");
            haveTriedOriginalUrl = true;
            // Asks HttpDns for a fresh lookup now that the resolved IPs are exhausted.
            HttpDns.getInstance().tryFailUpdate();
        }
    }
}
