/*
 * Rewrites one request to go to a resolved IP instead of its domain, carrying the domain in the
 * host header and recording the choice in request extras and HostMapping.
 */
package com.nearme.network.httpdns;

import android.text.TextUtils;

import com.nearme.network.gateway.GatewayState;
import com.nearme.network.httpdns.entity.IpInfoLocal;
import com.nearme.network.internal.NetRequest;
import com.nearme.network.util.NetLog;

import java.net.MalformedURLException;
import java.net.URL;

public final class Route {
    IpInfoLocal ipInfo = null;
    public Route(IpInfoLocal inetAddr) {
        ipInfo = inetAddr;
    }

    public void decorate(NetRequest request) {
        NetLog.info("httpdns", "Route.decorate: " + request.getUrl());
        NetLog.info("httpdns", "Route.decorate: mInetAddress = " + ipInfo);
        if (ipInfo == null) {
            return;
        }
        try {
            String originUrl = request.getUrl();
            URL url = new URL(originUrl);
            NetLog.info("httpdns", "Route.decorate, " + url.getHost() + "->" + ipInfo.protocol+ "://" + ipInfo.ip + ":" + ipInfo.port + " timeout: "+ ipInfo.timeout + " ols: " + ipInfo.idc);
            String host = url.getProtocol() + "://" + url.getHost() + ":" + url.getPort();
            String domain = url.getProtocol() + "://" + url.getHost();
            if (originUrl.startsWith(host)) {
                originUrl = originUrl.replace(host, ipInfo.protocol + "://" + ipInfo.ip + ":" + ipInfo.port );
            } else {
                originUrl = originUrl.replace(domain, ipInfo.protocol + "://" + ipInfo.ip + ":" + ipInfo.port);
            }

            request.setUrl(originUrl);
            request.addHeader("host", ipInfo.domain);
            String olsHost = GatewayState.getInstance().getCachedIp(ipInfo.domain);
            // The gateway's cached value for the domain takes precedence over the IP's own idc.
            request.addHeader("ols", TextUtils.isEmpty(olsHost) ? ipInfo.idc : olsHost);
            request.addExtra("extHttpDnsIp", ipInfo.ip);
            request.addExtra("extRealUrl", originUrl);
            request.addExtra("extTimeout", String.valueOf(ipInfo.timeout));
            HostMapping.addIpDomain(ipInfo.ip, ipInfo.domain);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
