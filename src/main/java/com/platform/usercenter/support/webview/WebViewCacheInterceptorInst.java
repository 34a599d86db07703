/*
 * Process-wide holder of an optional WebViewCacheInterceptor. setmInterceptor installs it or
 * clears it with null. Both interceptRequest overloads forward to it and return null while none is
 * set.
 */
package com.platform.usercenter.support.webview;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.platform.usercenter.cachewebview.WebViewCacheInterceptor;

/**
 * Holds the web cache interceptor shared by the WebViews of the usercenter. Until one is set,
 * nothing is intercepted.
 */
public final class WebViewCacheInterceptorInst {

    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();

    /**
     * Volatile, so an interceptor set on one thread is seen by calls on another thread.
     */
    private volatile WebViewCacheInterceptor mInterceptor;

    private WebViewCacheInterceptorInst() {
    }

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void setmInterceptor(WebViewCacheInterceptor interceptor) {
        this.mInterceptor = interceptor;
    }

    public WebResourceResponse interceptRequest(Context context, String url) {
        // Read once into a local, so the null check and the call use the same interceptor even if
        // it is cleared in between.
        WebViewCacheInterceptor interceptor = mInterceptor;
        return interceptor == null ? null : interceptor.interceptRequest(context, url);
    }

    public WebResourceResponse interceptRequest(Context context, WebResourceRequest request) {
        WebViewCacheInterceptor interceptor = mInterceptor;
        return interceptor == null ? null : interceptor.interceptRequest(context, request);
    }
}
