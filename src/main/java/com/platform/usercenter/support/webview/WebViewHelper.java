/*
 * Builds a JavaScript-enabled TimeoutCheckWebView whose resource requests are answered through a
 * shared cache interceptor, and can load a URL in a freshly built view. initWebView wraps the
 * caller's context in a MutableContextWrapper, turns on app cache and DOM storage, and enables
 * remote content debugging on KitKat and later when the app is a debug build. It then stores a new
 * WebViewCacheInterceptor in the WebViewCacheInterceptorInst singleton, and the WebViewClient
 * forwards both request-interception callbacks to that singleton.
 */
package com.platform.usercenter.support.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.platform.usercenter.cachewebview.CacheLogInterface;
import com.platform.usercenter.cachewebview.WebViewCacheInterceptor;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.tools.DevUtils;

public class WebViewHelper {

    /**
     * Resolved once, when the class is first loaded.
     */
    public static final String CREDITS_INDEX = UCURLProvider.getCreditsMarketHost();

    /**
     * 配置WebView
     */
    public static TimeoutCheckWebView initWebView(final Context context) {
        //设置上下文
        TimeoutCheckWebView webView = new TimeoutCheckWebView(new MutableContextWrapper(context));
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (DevUtils.syncIsDebug(context)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        //设置缓存
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        //添加web缓存拦截器
        WebViewCacheInterceptor webViewCacheInterceptor = new WebViewCacheInterceptor.Builder(context)
                .setCustomLog(new CacheLogInterface() {
                    @Override
                    public void log(String msg) {
                        UCLogUtil.i(msg);
                    }
                })
                .build();
        // Every call replaces the shared interceptor, so the most recently built one serves
        // requests from all WebViews whose clients delegate to the singleton.
        WebViewCacheInterceptorInst.getInstance().setmInterceptor(webViewCacheInterceptor);
        webView.setWebViewClient(new WebViewClient() {
            @SuppressLint("deprecation")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The singleton is read at request time rather than the local interceptor, and the
                // context captured here is the one passed to initWebView.
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(context, url);
            }

            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The request-object overload is used from API 21 on; it routes to the same
                // singleton as the URL overload.
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(context, request);
            }
        });
        webView.getSettings().setAppCachePath(context.getCacheDir().getAbsolutePath());
        UCLogUtil.i("init web suc" + webView);
        return webView;
    }

    /**
     * Builds a new WebView on each call and loads the URL into it; the view is neither returned
     * nor attached to a layout here.
     */
    public static void loadUrl(Context context, String url) {
        TimeoutCheckWebView webView = WebViewHelper.initWebView(context);
        webView.loadUrl(url);
    }

}
