/*
 * Adds shared headers to each request as it starts and, on error, stores a non-empty owt response
 * header through AccountUtils.
 */
package com.nearme.network.interceptor;

import android.text.TextUtils;

import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.NetRequest;
import com.nearme.network.internal.RequestCallback;
import com.nearme.utils.HttpHeaderUtil;
import com.nearme.wallet.account.AccountUtils;

import java.util.Map;

public final class HeaderInterceptor implements RequestCallback{

    @Override
    public final boolean shouldRetry(NetRequest request) {
        // Always true, so InterceptorGroup always invokes this listener.
        return true;
    }

    @Override
    public final void onRequestStart(NetRequest request) {
        if (request == null) {
            return;
        }

        // 初始化一些请求头
        request.addHeaders(HttpHeaderUtil.buildHeaders(request));
    }

    @Override
    public final void onRequestError(NetRequest request, NetworkResponse response, Exception error) {
        // A null response or missing headers skip the store; an empty owt value is also ignored.
        Map<String, String> headers = response == null ? null : response.headers;
        if (headers != null && !TextUtils.isEmpty(headers.get("owt"))) {
            AccountUtils.putUserData(headers.get("owt"));
        }
    }
}
