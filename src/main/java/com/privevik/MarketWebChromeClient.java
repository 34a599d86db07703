package com.privevik;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.heytap.uccreditlib.internal.UserCreditsMarketActivity;

/**
 * Shows the page title in the market toolbar (unless the page asked for the transparent header)
 * and ends the loading state once the page is complete.
 */
public class MarketWebChromeClient extends WebChromeClient {
    public final UserCreditsMarketActivity activity;

    public MarketWebChromeClient(UserCreditsMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (activity.toolbar == null || TextUtils.isEmpty(title)
                || UserCreditsMarketActivity.isTransparentMode(activity)) {
            return;
        }
        // A title that is the address itself is not shown.
        if (title.startsWith("http") || (view.getUrl() != null && view.getUrl().contains(title))) {
            return;
        }
        activity.toolbar.setTitle(title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress >= 100 && UserCreditsMarketActivity.getErrorView(activity).isLoading()) {
            UserCreditsMarketActivity.getErrorView(activity).endLoading(true);
            UserCreditsMarketActivity.getHandler(activity).removeMessages(MarketHandler.MSG_LOAD_TIMEOUT);
        }
    }
}
