/*
 * Posted by CreditJsInterface.domLoadFinish; when the market activity's error view still reports
 * loading, the task sets that view's finish tag on the web view's thread.
 */
package com.privevik;

import com.heytap.uccreditlib.internal.UserCreditsMarketActivity;

public class DomLoadFinishTask implements Runnable {
    public final CreditJsInterface jsInterface;
    public final String url;

    public DomLoadFinishTask(CreditJsInterface creditJsInterface, String str) {
        jsInterface = creditJsInterface;
        url = str;
    }

    @Override
    public void run() {
        if (jsInterface.activity.callback != null && UserCreditsMarketActivity.getErrorView(((MarketActivityCallback) jsInterface.activity.callback).activity).isLoading()) {
            UserCreditsMarketActivity.getErrorView(((MarketActivityCallback) jsInterface.activity.callback).activity).setFinishTag(true);
        }
    }
}
