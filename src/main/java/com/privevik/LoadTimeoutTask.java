/*
 * Runs 30 seconds after onPageStarted posts it, unless onPageFinished cancels it first; if the
 * error view's finish tag is still false, loading is stopped and the container hidden.
 */
package com.privevik;

import com.heytap.uccreditlib.internal.BaseWebActivity;
import com.platform.usercenter.common.lib.utils.UCLogUtil;

public class LoadTimeoutTask implements Runnable {
    public final CreditWebViewClient client;

    public LoadTimeoutTask(CreditWebViewClient creditWebViewClient) {
        client = creditWebViewClient;
    }

    @Override
    public void run() {
        if (!BaseWebActivity.getErrorView(client.activity).getFinishTag()) {
            UCLogUtil.i("===>load timeout.");
            BaseWebActivity.getWebView(client.activity).stopLoading();
            BaseWebActivity.hideContainer(client.activity);
        }
    }
}
