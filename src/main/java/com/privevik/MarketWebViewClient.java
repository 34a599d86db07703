/*
 * Drives the market web view. http and https links load in place and become the activity's current
 * URL, while other schemes go to the system as a VIEW intent. Each page start shows the loading
 * state and arms a 30-second MSG_LOAD_TIMEOUT on the activity's handler. A page finish disarms it
 * and ends loading as a success, and a page-level error stops the load and ends loading as a
 * failure.
 */
package com.privevik;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.heytap.uccreditlib.internal.UserCreditsMarketActivity;
import com.platform.usercenter.common.lib.utils.UCLogUtil;

/**
 * Loads the market's http(s) pages in place and hands other schemes (tel:, market:, app links)
 * to the system; shows the loading and error states of the page.
 */
public class MarketWebViewClient extends WebViewClient {
    public final UserCreditsMarketActivity activity;

    public MarketWebViewClient(UserCreditsMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Called before the checks, so every URL is passed to it, null included.
        StatisticsHelper.beforeLoadUrl(view, url);
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            UserCreditsMarketActivity.setUrl(activity, url);
            // False lets the web view load the link itself.
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            UCLogUtil.e("no app for " + url + ": " + e);
        }
        // True even when no app took the intent, so the web view never tries to load a non-web
        // scheme.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        UserCreditsMarketActivity.getErrorView(activity).showLoading();
        android.os.Handler handler = UserCreditsMarketActivity.getHandler(activity);
        if (handler != null) {
            // Removing first keeps only one timeout pending, so a redirect restarts the 30 seconds
            // instead of adding a second timer.
            handler.removeMessages(MarketHandler.MSG_LOAD_TIMEOUT);
            handler.sendEmptyMessageDelayed(MarketHandler.MSG_LOAD_TIMEOUT, MarketHandler.LOAD_TIMEOUT_MS);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        android.os.Handler handler = UserCreditsMarketActivity.getHandler(activity);
        if (handler != null) {
            handler.removeMessages(MarketHandler.MSG_LOAD_TIMEOUT);
        }
        // The check keeps a view already ended as failed by an error from being switched to
        // success.
        if (UserCreditsMarketActivity.getErrorView(activity).isLoading()) {
            UserCreditsMarketActivity.getErrorView(activity).endLoading(true);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        UCLogUtil.e("market page error " + errorCode + " " + description);
        // This older callback reports errors of the main page, so it always ends in the error
        // view.
        view.stopLoading();
        UserCreditsMarketActivity.getErrorView(activity).endLoading(false);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only a failure of the page itself, not of one of its resources, shows the error view.
        if (request != null && request.isForMainFrame()) {
            view.stopLoading();
            UserCreditsMarketActivity.getErrorView(activity).endLoading(false);
        }
    }
}
