/*
 * Runnable that asks the activity's web callback to reload the web view's current URL, and does
 * nothing when no callback is set. The callback must be an OfflineAwareMarketCallback for the cast
 * to succeed.
 */
package com.privevik;

import android.webkit.WebView;

import com.heytap.uccreditlib.internal.CreditActivity;

public class WebUrlReportTask implements Runnable {
    public final CreditActivity activity;

    public WebUrlReportTask(CreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CreditActivity creditActivity = activity;
        CreditActivity.WebCallback jsCallback = creditActivity.webCallback;
        if (jsCallback != null) {
            WebView webView = creditActivity.webView;
            String url = webView.getUrl();
            ((OfflineAwareMarketCallback) jsCallback).reloadUrl(webView, url);
        }
    }
}
