/*
 * Decides which URLs a WebView should load through the app's network engine, and performs that
 * load. isWebResource and hasOkntParam test a URL. loadWebResource looks up the "netengine"
 * service and submits a TypedRequest, whose parseNetworkResponse turns the raw response into a
 * WebResourceResponse and also reports the body or an error through WebResourceCallback. Failures
 * thrown while submitting the request also reach onFailure.
 */
package com.nearme.webview.support;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.nearme.ComponentManager;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.INetRequestEngine;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.request.TypedRequest;
import com.nearme.utils.MimeUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

public final class WebResourceHelper {

    public static boolean isWebResource(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("oknt=true")) {
                return true;
            } else {
                return (url.startsWith("http://") || url.startsWith("https://")) && !TextUtils.isEmpty(MimeUtils.getMimeType(url));
            }
        }
        return false;
    }

    /**
     * Stricter than isWebResource: the oknt query parameter must equal "true" exactly, so
     * "?xoknt=true" and "?oknt=TRUE" both give false, and any parse error also gives false.
     */
    public static boolean hasOkntParam(String url) {
        boolean oknt = false;
        try {
            Uri uri = Uri.parse(url);
            if ("true".equals(uri.getQueryParameter("oknt"))) {
                oknt = true;
            }
        } catch (Throwable e) {
            oknt = false;
        }
        return oknt;
    }

    public static void loadWebResource(final String url, final WebResourceCallback callback) {
        INetRequestEngine netRequestEngine = (INetRequestEngine) ComponentManager.getInstance(AppUtil.getAppContext()).getServiceComponent("netengine");
        TypedRequest<WebResourceResponse> request = new TypedRequest<WebResourceResponse>(url) {
            @Override
            public WebResourceResponse parseNetworkResponse(NetworkResponse response) {
                return convert(response);
            }

            private WebResourceResponse convert(NetworkResponse networkResponse) {
                WebResourceResponse webResourceResponse = null;
                // A null response reports a failure and makes the request return a null
                // WebResourceResponse.
                if (networkResponse == null) {
                    callback.onFailure("networkResponse is null");
                } else {
                    Map<String, String> headers = networkResponse.headers;
                    String contentType = null;
                    // The header is looked up by the exact key "Content-Type"; a key with
                    // different casing, or no key, leaves the MIME type null.
                    if (headers != null && headers.size() > 0 && headers.containsKey("Content-Type")) {
                        contentType = headers.get("Content-Type");
                    }
                    long time = System.currentTimeMillis();
                    try {
                        // The same body bytes feed both the returned stream and the success
                        // callback. The response declares utf-8, while the callback string is
                        // decoded with the platform default charset.
                        webResourceResponse = new WebResourceResponse(contentType, "utf-8", new ByteArrayInputStream(networkResponse.getData()));
                        callback.onSuccess(new String(networkResponse.getData()));
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onFailure(e.getMessage());
                    }
                    LogUtil.i("convert cost:" + (System.currentTimeMillis() - time));
                }
                return webResourceResponse;
            }

        };
        request.setMethod(0);
        try {
            netRequestEngine.request(request);
        } catch (Throwable e) {
            LogUtil.w("getNetWebResp:" + e.getMessage());
            callback.onFailure(e.getMessage());
        }
    }

    public interface WebResourceCallback {
        void onSuccess(String result);

        void onFailure(String message);
    }
}
