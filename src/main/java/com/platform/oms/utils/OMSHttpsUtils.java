/*
 * Builds the TLS pieces an HTTPS client needs from the platform's default trust store: one X509
 * trust manager, an SSL socket factory and OkHttp's hostname verifier. Both public trust methods
 * start from the private helper, which sets up a default-algorithm TrustManagerFactory. Every
 * failure is logged and turned into a null return, so callers must check for null.
 */
package com.platform.oms.utils;

import com.platform.usercenter.common.lib.utils.UCLogUtil;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

public class OMSHttpsUtils {
    private static final String TAG = OMSHttpsUtils.class.getSimpleName();

    public static X509TrustManager provideTrustManagerForCertificates(){
        try {
            TrustManagerFactory trustManagerFactory = provideTrustManagerFactory();
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Exactly one X509TrustManager is required; any other result throws, and the catch
            // below logs it and returns null.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (Exception e){
            UCLogUtil.e(TAG,e.getMessage());
            return null;
        }
    }

    public static SSLSocketFactory provideSSLSocketFactory(){
        try {
            TrustManagerFactory trustManagerFactory = provideTrustManagerFactory();
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; only server trust is
            // configured.
            sslContext.init(null, trustManagerFactory.getTrustManagers(),new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e){
            UCLogUtil.e(TAG,e.getMessage());
            return null;
        }
    }

    private static TrustManagerFactory provideTrustManagerFactory() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted CAs; the cast
            // picks the init(KeyStore) overload.
            trustManagerFactory.init((KeyStore) null);
            return trustManagerFactory;
        } catch (Exception e){
            UCLogUtil.e(TAG,e.getMessage());
            return null;
        }
    }

    public static HostnameVerifier provideHostnameVerifier(){
        return OkHostnameVerifier.INSTANCE;
    }
}
