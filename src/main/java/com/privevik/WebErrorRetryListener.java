package com.privevik;

import com.platform.usercenter.common.helper.NetInfoHelper;

import android.view.View;

import com.heytap.uccreditlib.widget.WebErrorView;

public class WebErrorRetryListener implements View.OnClickListener {
    public final WebErrorView view;

    public WebErrorRetryListener(WebErrorView webErrorView) {
        view = webErrorView;
    }

    /**
     * Without a network the settings open; otherwise the error view's own click (the reload) runs.
     */
    @Override
    public void onClick(View v) {
        if (!NetInfoHelper.isConnectNet(view.getContext())) {
            view.openNetworkSettings(view.getContext());
        } else {
            view.performClick();
        }
    }
}
