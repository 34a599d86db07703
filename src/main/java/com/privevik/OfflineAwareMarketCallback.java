package com.privevik;

import android.text.TextUtils;
import android.webkit.WebView;

import com.heytap.uccreditlib.internal.UserCreditsMarketActivity;
import com.platform.usercenter.common.helper.NetInfoHelper;

/**
 * The market page's web callback: as MarketActivityCallback, and a reload shows the error view
 * instead of loading when there is no network.
 */
public class OfflineAwareMarketCallback extends MarketActivityCallback {

    public OfflineAwareMarketCallback(UserCreditsMarketActivity activity) {
        super(activity);
    }

    @Override
    public void reloadUrl(WebView webView, String url) {
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (!NetInfoHelper.isConnectNet(activity)) {
            UserCreditsMarketActivity.getErrorView(activity).endLoading(false);
            return;
        }
        webView.loadUrl(url);
    }
}
