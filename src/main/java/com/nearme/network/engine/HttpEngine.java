/*
 * Contract for a request engine: it accepts request listeners and OkHttp interceptors, exposes its
 * OkHttpClient, takes a hostname verifier, turns a NetRequest into a NetworkResponse or throws
 * BaseDALException, and releases itself.
 */
package com.nearme.network.engine;

import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.NetRequest;
import com.nearme.network.internal.RequestListener;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public interface HttpEngine {

    void addListener(RequestListener listener);

    void addInterceptor(Interceptor interceptor);

    OkHttpClient getClient();

    void setHostnameVerifier(HostnameVerifier hostnameVerifier);

    NetworkResponse execute2(NetRequest request2) throws BaseDALException;

    void release();
}
