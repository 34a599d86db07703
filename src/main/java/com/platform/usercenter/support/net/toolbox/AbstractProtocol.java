/*
 * Holds the settings shared by concrete protocols and a ResponseDelivery bound to the main looper;
 * subclasses implement request and the cancel methods and read timeouts and TLS objects through
 * the getters.
 */
package com.platform.usercenter.support.net.toolbox;

import android.os.Handler;
import android.os.Looper;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Sends requests and hands their answers to the main thread through mDelivery.
 */
public abstract class AbstractProtocol {

    /** Timeouts and TLS settings of a protocol. */
    public static class Config {
        /**
         * Defaults used when no Config is passed: 30000 for both timeouts and null TLS objects.
         */
        public int connectTimeout = 30000;
        public int readTimeout = 30000;
        public SSLSocketFactory sslSocketFactory;
        public HostnameVerifier hostnameVerifier;

        public static Config newDefault() {
            return new Config();
        }
    }

    protected final Config mConfig;
    protected final ResponseDelivery mDelivery;

    public AbstractProtocol(Config config) {
        // A null config falls back to newDefault, so mConfig is never null.
        mConfig = config == null ? Config.newDefault() : config;
        // Taking the main looper explicitly lets the protocol be built on any thread while answers
        // still reach the main thread.
        mDelivery = new ResponseDelivery(new Handler(Looper.getMainLooper()));
    }

    public int getConnectTimeout() {
        return mConfig.connectTimeout;
    }

    public int getReadTimeout() {
        return mConfig.readTimeout;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return mConfig.sslSocketFactory;
    }

    public HostnameVerifier getHostnameVerifier() {
        return mConfig.hostnameVerifier;
    }

    public abstract <T> void request(Request<T> request);

    public abstract boolean cancle(Object tag);

    public abstract void cancleAll();
}
