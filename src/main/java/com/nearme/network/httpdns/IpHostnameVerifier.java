/*
 * Verifies TLS certificates for connections made to a raw IP. The IP is mapped back to its domains
 * through HostMapping and accepted if OkHttp's standard verifier matches any of them. A host name
 * goes straight to that verifier.
 */
package com.nearme.network.httpdns;

import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.Util;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * 证书域名校验，主机为IP时按其映射的域名校验
 */
public final class IpHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String host, SSLSession session) {
        if (Util.verifyAsIpAddress(host)) {
            List<String> dms = HostMapping.getDomains(host);
            if (dms != null) {
                for (String dm : dms) {
                    if (OkHostnameVerifier.INSTANCE.verify(dm, session)) {
                        return true;
                    }
                }
            }

            // An IP with no known domains, or with none that match, is rejected rather than
            // checked against the IP itself.
            return false;
        }

        return OkHostnameVerifier.INSTANCE.verify(host, session);
    }
}
