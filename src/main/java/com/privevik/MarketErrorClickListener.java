/*
 * Handles a tap on the market page's error view. With a network, it shows the loading state and
 * loads the market page again. Without one, it opens the network settings instead of retrying.
 */
package com.privevik;

import android.view.View;

import com.heytap.uccreditlib.internal.UserCreditsMarketActivity;
import com.platform.usercenter.common.helper.NetInfoHelper;

/**
 * Tapping the market page's error view: reloads when online, opens the network settings otherwise.
 */
public class MarketErrorClickListener implements View.OnClickListener {
    public final UserCreditsMarketActivity activity;

    public MarketErrorClickListener(UserCreditsMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (NetInfoHelper.isConnectNet(activity)) {
            UserCreditsMarketActivity.getErrorView(activity).showLoading();
            UserCreditsMarketActivity.callLoadMarketUrl(activity);
        } else {
            UserCreditsMarketActivity.getErrorView(activity).openNetworkSettings(activity);
        }
    }
}
