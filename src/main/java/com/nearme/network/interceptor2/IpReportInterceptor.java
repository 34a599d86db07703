/*
 * Records, through UrlResolver, the remote IP address of the connection each request uses, then
 * forwards the request unchanged.
 */
package com.nearme.network.interceptor2;

import java.io.IOException;
import java.net.InetAddress;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class IpReportInterceptor implements Interceptor {

    @Override
    public final Response intercept(Chain chain) throws IOException {
        // Any failure, such as a null connection, is only printed, so the request still proceeds.
        try {
            InetAddress address = chain.connection().route().socketAddress().getAddress();
            UrlResolver.recordAddress(address);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chain.proceed(chain.request());
    }

}
