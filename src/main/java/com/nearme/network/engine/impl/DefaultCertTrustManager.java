/*
 * A CertTrustManager that adds nothing, handing the delegate and cache straight to the parent
 * constructor.
 */
package com.nearme.network.engine.impl;

import com.nearme.network.cache.CacheStore;

import javax.net.ssl.X509TrustManager;

public final class DefaultCertTrustManager extends CertTrustManager {
    public DefaultCertTrustManager(X509TrustManager tm, CacheStore cache) {
        super(tm, cache);
    }

}
