/*
 * Holds one lazily created OkHttpClient shared by every caller. The client has 30-second connect,
 * read and write timeouts, and every request passes through UCSecurityRequestInterceptor.
 * getInstance builds it once under double-checked locking, while post returns a new string-POST
 * builder on each call.
 */
package com.heytap.accountsdk.net.security;

import com.heytap.accountsdk.net.security.interceptor.UCSecurityRequestInterceptor;
import com.heytap.accountsdk.net.security.request.OKHttpPostStringRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The usercenter's OkHttp requests: builders for GET and text POST, run on one client whose
 * requests go through the encrypted protocol (UCSecurityRequestInterceptor).
 */
public class OKHttpUtils {
    private static final long TIMEOUT_SECONDS = 30;
    /**
     * volatile, so a thread reading outside the lock sees a fully built instance once the
     * reference is set.
     */
    private static volatile OKHttpUtils sInstance;
    private final OkHttpClient mOkHttpClient;

    private OKHttpUtils() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new UCSecurityRequestInterceptor())
                .build();
    }

    public static OKHttpUtils getInstance() {
        if (sInstance == null) {
            synchronized (OKHttpUtils.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each building a client.
                if (sInstance == null) {
                    sInstance = new OKHttpUtils();
                }
            }
        }
        return sInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Static and independent of the singleton, so calling it does not create the client.
     */
    public static OKHttpPostStringRequest.OKHttpPostStringBuilder post() {
        return new OKHttpPostStringRequest.OKHttpPostStringBuilder();
    }
}
