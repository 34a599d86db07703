/*
 * Builds the usercenter header map from the app context for each request and copies every entry
 * with a non-null key and value onto it. Without a context the request goes out unchanged. When
 * header building throws, the request is sent with whatever headers were set before the throw.
 */
package com.platform.oms.net;

import android.content.Context;

import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.security.UCDefaultBizHeader;
import com.platform.usercenter.common.security.UCHeaderHelperV1;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the usercenter's common device and app headers to every OAuth request.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Context context = BaseApp.mContext;
        // No context yet: the request is sent as is.
        if (context == null) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();
        try {
            Map<String, String> headers = UCHeaderHelperV1.buildHeader(context, new UCDefaultBizHeader());
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        // header() replaces any existing value under that name instead of adding a
                        // second one.
                        builder.header(header.getKey(), header.getValue());
                    }
                }
            }
        } catch (Exception e) {
            // Header failures are only logged and never block the request.
            UCLogUtil.e("oms headers failed: " + e);
        }
        return chain.proceed(builder.build());
    }
}
