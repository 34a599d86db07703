/*
 * Intercepts non-POST WebView requests for web resources and serves them from native storage or
 * the app's network engine instead of the WebView's own loading. Interception happens only when
 * getBaseUrl passes WebResourceHelper.hasOkntParam and the resource URL passes the white-list
 * check for the useNativeCacheResource priority; a failed white-list check is reported as a JS API
 * authentication failure. loadCachedOrNetworkResponse tries, in order, HTML stored in shared
 * preferences under the URL, the network engine's cache (queuing a background refresh on a hit)
 * and a live request, with toWebResourceResponse converting raw responses. A null result falls
 * back to the default WebView handling.
 */
package com.nearme.webview.client;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nearme.ComponentManager;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.INetRequestEngine;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.request.TypedRequest;
import com.nearme.wallet.statistic.ComponentStatisticManager;
import com.nearme.wallet.worker.JobManager;
import com.nearme.webview.cache.WebCacheWorker;
import com.nearme.webview.jsbridge.JsBridge;
import com.nearme.webview.support.WebResourceHelper;
import com.nearme.webview.support.WhiteListManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;

public class CacheWebViewClient extends WebViewClient {

    /**
     * Priority of the useNativeCacheResource JS method, read once per client instance and passed
     * to every white-list check.
     */
    private final int useNativeCacheResource = JsBridge.getInstance().getMethodInfo("JSCommondMethod", "useNativeCacheResource").getPriority();

    /**
     * URL checked by hasOkntParam to decide whether interception is on; subclasses override it to
     * supply their page URL.
     */
    public String getBaseUrl() {
        return "";
    }

    //Android 5.0以上API
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        // The base implementation of this overload forwards to the String overload, so the SDK
        // check there stops the super call below from intercepting the same request again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // POST requests pass through, since the replay below sends only the URL and headers,
            // never a body.
            if (request != null && !"POST".equalsIgnoreCase(request.getMethod())) {
                String url = request.getUrl().toString();
                if (WebResourceHelper.hasOkntParam(getBaseUrl())) {
                    if (WebResourceHelper.isWebResource(url)) {
                        if (WhiteListManager.isAllowed(url, useNativeCacheResource)) {
                            WebResourceResponse response = loadCachedOrNetworkResponse(view, url, request.getRequestHeaders());
                            if (response != null) {
                                return response;
                            }
                        } else {
                            ComponentStatisticManager.getInstance().onJSAPIAuthenticationFail(url, "useNativeCacheResource","");
                        }
                    }
                }
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    //Android 5.0以下API
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && WebResourceHelper.hasOkntParam(getBaseUrl())) {
            if (WebResourceHelper.isWebResource(url)) {
                if (WhiteListManager.isAllowed(url, useNativeCacheResource)) {
                    // This older callback gives no request headers, so none are forwarded.
                    WebResourceResponse response = loadCachedOrNetworkResponse(view, url, null);
                    if (response != null) {
                        return response;
                    }
                } else {
                    ComponentStatisticManager.getInstance().onJSAPIAuthenticationFail(url, "useNativeCacheResource","");
                }
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    private WebResourceResponse loadCachedOrNetworkResponse(WebView view, String url, final Map<String, String> headers) {
        LogUtil.i("interceptRequest:url=" + url);
        // The preference key is the full resource URL, and the stored value is URL-encoded HTML.
        String webHtmlCache = SPreferenceCommonHelper.getString(url, "");
        if (!TextUtils.isEmpty(webHtmlCache)) {
            try {
                return new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(URLDecoder.decode(webHtmlCache, "utf-8").getBytes()));
            } catch (Exception e) {
                // A decode failure is only logged, and the method falls through to the network
                // path.
                LogUtil.w("get cache html err:" + e.getLocalizedMessage());
            }
        }
        //网络获取，同时把结果缓存
        long startTime = System.currentTimeMillis();
        INetRequestEngine netEngine = (INetRequestEngine) ComponentManager.getInstance(AppUtil.getAppContext()).getServiceComponent("netengine");
        // The anonymous parser makes the engine return a WebResourceResponse built by
        // toWebResourceResponse.
        TypedRequest<WebResourceResponse> request = new TypedRequest(url) {
            @Override
            public Object parseNetworkResponse(NetworkResponse networkResponse) {
                return toWebResourceResponse(networkResponse);
            }
        };
        if (null != headers && headers.size() > 0) {
            request.addHeaders(headers);
        }
        request.addHeader("TAG_NOT_MONITOR", "not_monitor");
        request.setMethod(0);
        WebResourceResponse response = null;
        try {
            response = netEngine.requestCache(request);
            if (null != response) {
                LogUtil.i("html cache=" + (System.currentTimeMillis() - startTime));
                // A cache hit is returned at once while a WebCacheWorker re-runs the same request
                // on a single background thread to refresh the cache.
                JobManager.Companion.enqueueSingleThread(new WebCacheWorker(view.getContext(), request));
                return response;
            }
        } catch (Throwable t) {
            LogUtil.w("getCacheWebResp:" + t.getMessage());
        }
        // Reached on a cache miss or cache error; if this also fails, null is returned and the
        // WebView loads the resource itself.
        try {
            response = netEngine.request(request);
        } catch (Throwable t) {
            LogUtil.w("getNetWebResp:" + t.getMessage());
        }
        return response;
    }

    /**
     * Returns null for a null response or when building the response throws IOException; the body
     * is always declared as UTF-8.
     */
    private static WebResourceResponse toWebResourceResponse(NetworkResponse networkResponse) {
        if (networkResponse == null) {
            return null;
        }
        String mimetype = null;
        //Content-Type在headers中的字段可能不一样,大写开头的Content-Type和小写开头的content-type
        if (null != networkResponse.headers && networkResponse.headers.size() > 0) {
            if (networkResponse.headers.containsKey("Content-Type")) {
                mimetype = networkResponse.headers.get("Content-Type");
            }
            // The lower-case key is checked last, so its value wins when both spellings are
            // present.
            if (networkResponse.headers.containsKey("content-type")) {
                mimetype = networkResponse.headers.get("content-type");
            }
        }

        // Keeps the first semicolon-separated part containing a slash, so "text/html; charset=gbk"
        // becomes "text/html"; the charset part is dropped in favour of utf-8.
        if (!TextUtils.isEmpty(mimetype) && mimetype.contains(";")) {
            String[] values = mimetype.split(";");
            for (String value : values) {
                if (value.contains("/")) {
                    mimetype = value.trim();
                    break;
                }

            }
        }

        System.currentTimeMillis();
        WebResourceResponse response = null;
        try {
            // mimetype is still null here when neither Content-Type header was present.
            response = new WebResourceResponse(mimetype, "utf-8", new ByteArrayInputStream(networkResponse.getData()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.currentTimeMillis();
        return response;
    }
}
