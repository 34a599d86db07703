/*
 * Forwards all certificate checks to the trust manager it wraps. Before forwarding a server check
 * it rejects a null or empty chain with its own exception, so the wrapped manager never receives
 * one.
 */
package com.heytap.upgrade.util;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * The system's trust manager, checking the upgrade server's certificate chain.
 */
final class WrappedTrustManager implements X509TrustManager {
    private final X509TrustManager delegate;

    WrappedTrustManager(X509TrustManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null || chain.length == 0) {
            throw new CertificateException("empty certificate chain");
        }
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
