/*
 * Adapts WebView callbacks to a host object supplied as Callback. Page starts and finishes are
 * logged, sent to page-load statistics and forwarded only while the host reports itself added and
 * still holds a WebView; URL decisions and errors are also forwarded. Network errors go through
 * whichever onReceivedError overload matches the running API level, so one failure is not reported
 * twice. An HTTP error for the host's own page URL is not reported at once: onReceivedHttpError
 * stores its status, and onPageFinished reports it after that page finishes.
 */
package com.nearme.webview.web;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.webview.client.CacheWebViewClient;
import com.nearme.wallet.statistic.ComponentStatisticManager;

public final class CallbackWebViewClient extends CacheWebViewClient {

    /**
     * Host that receives every forwarded event; each callback dereferences it, so it must be
     * non-null before the WebView starts loading.
     */
    public Callback callback;
    /**
     * Set when an HTTP error hits the page's own URL, and cleared only after onPageFinished
     * reports it. If the host is detached at that finish, the flag stays set and is reported on a
     * later finish.
     */
    private boolean errorPending = false;
    /**
     * Status code of the most recent HTTP error, overwritten on each one; it reaches the host only
     * through the deferred path while errorPending is set.
     */
    private int httpStatusCode;

    public CallbackWebViewClient(Callback callback) {
        this.callback = callback;
    }

    /**
     * Host side of the client. isAdded and getWebView gate page start, page finish and the generic
     * error callbacks. getUrl supplies both the base URL and the page URL that HTTP errors are
     * compared with, and setUrl receives each URL the host does not claim.
     */
    public interface Callback {
        boolean isAdded();

        void onPageFinished(WebView webView, String url);

        void onPageLoadStart(String url);

        void onMainFrameError(int errorCode, String url);

        WebView getWebView();

        void setUrl(String url);

        boolean shouldOverrideUrlLoading(WebView view, String url);

        void onReceivedError(int error, String url);

        String getUrl();
    }


    @Override
    public final String getBaseUrl() {
        // The base URL is whatever the host currently reports, not necessarily the URL being
        // loaded.
        return callback.getUrl();
    }

    @Override
    public final void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);

    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        LogUtil.w("WalletWebViewClient", "shouldOverride:" + url);
        // When the host declines the URL, it is announced through setUrl and super decides.
        // When the host claims it, true is returned without calling super.
        boolean shouldOverride = callback.shouldOverrideUrlLoading(webView, url);
        if (!shouldOverride) {
            callback.setUrl(url);
            return super.shouldOverrideUrlLoading(webView, url);
        }
        return shouldOverride;
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
        SslError sslError) {
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        LogUtil.d("WalletWebViewClient", "onReceivedSslError error = " + sslError.toString());
        // The SSL error reaches the host as code 4 when its primary error is SSL_DATE_INVALID and
        // as 3 for any other primary error, so an untrusted certificate gives 3. This path is not
        // gated by isAdded.
        int errorCode = SslError.SSL_DATE_INVALID == sslError.getPrimaryError() ? 4 : 3;
        callback.onReceivedError(errorCode, sslError.getUrl());
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description,
        String urlFailTemp) {
        super.onReceivedError(webView, errorCode, description, urlFailTemp);
        LogUtil.w("WalletWebViewClient",
            "onReceivedError errorCode = " + errorCode + " failingUrl:" + urlFailTemp);
        // Only below API 23 (M) does this legacy overload report; from M on, the
        // WebResourceRequest overload reports the same failure instead, keeping one report per
        // failure.
        if (callback.isAdded() && callback.getWebView() != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onMainFrameError(errorCode, urlFailTemp);
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest request,
        WebResourceError error) {
        super.onReceivedError(webView, request, error);
        LogUtil.w("WalletWebViewClient",
            "onReceivedError WebResourceError = " + error.getErrorCode() + " errorDesc:" + error
                .getDescription());
        // Mirrors the legacy overload's API check; from API 23, each failing request passed here
        // is forwarded with its own URL.
        if (callback.isAdded() && callback.getWebView() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            callback.onMainFrameError(error.getErrorCode(), request.getUrl().toString());
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public final void onReceivedHttpError(WebView webView, WebResourceRequest request,
        WebResourceResponse errorResponse) {
        super.onReceivedHttpError(webView, request, errorResponse);

        String failUrl = request.getUrl().toString();

        // Stored before the branch so that onPageFinished can report the code if the failing URL
        // turns out to be the page URL.
        httpStatusCode = errorResponse.getStatusCode();
        // A failing URL that differs from the host's page URL, after replaceHost, is reported at
        // once. The page URL itself is deferred until onPageFinished. Unlike the page events,
        // neither branch checks isAdded.
        if (!failUrl.equals(TimeoutCheckWebView.replaceHost(callback.getUrl()))) {
            callback.onMainFrameError(errorResponse.getStatusCode(), failUrl);
        } else {
            LogUtil.w("WalletWebViewClient",
                "onReceivedHttpError WebResourceResponse = " + errorResponse.getStatusCode());
            errorPending = true;
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        LogUtil.w("WalletWebViewClient", "onPageStarted url=" + url);

        if (callback.isAdded() && callback.getWebView() != null) {
            reportPageLoad("start", url);
            callback.onPageLoadStart(url);
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        LogUtil.w("WalletWebViewClient", "onPageFinished url=" + url);

        if (callback.isAdded() && callback.getWebView() != null) {
            reportPageLoad("finished", url);
            callback.onPageFinished(webView, url);
            // A deferred HTTP error for this page is reported only after the host's
            // onPageFinished, with the stored status code and the finished URL. The flag is then
            // cleared so the error fires once.
            if (errorPending) {
                callback.onMainFrameError(httpStatusCode, url);
                errorPending = false;
            }
        }
    }

    @Override
    public final void onPageCommitVisible(WebView webView, String url) {
        super.onPageCommitVisible(webView, url);
        LogUtil.w("WalletWebViewClient", "onPageCommitVisible url = " + url);
    }

    @TargetApi(Build.VERSION_CODES.O_MR1)
    @Override
    public final void onSafeBrowsingHit(WebView view, WebResourceRequest request,
        int threatType, SafeBrowsingResponse callback) {
        super.onSafeBrowsingHit(view, request, threatType, callback);
        LogUtil.d("WalletWebViewClient",
                "onSafeBrowsingHit request url = " + request.getUrl().toString());
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        LogUtil.w("WalletWebViewClient", "onRenderProcessGone detail, return " + super.onRenderProcessGone(view, detail));
        return super.onRenderProcessGone(view, detail);
    }

    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        LogUtil.w("WalletWebViewClient", "doUpdateVisitedHistory url====" + url + "    isReload ====" + isReload);
    }

    /**
     * Sends the event name ("start" or "finished") and the URL to the shared statistics manager;
     * it is static because it uses no client state.
     */
    private static void reportPageLoad(String event, String url) {
        ComponentStatisticManager.getInstance().onStatWebViewLoad(event, url);
    }


}
