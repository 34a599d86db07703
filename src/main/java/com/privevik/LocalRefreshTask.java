/*
 * Posted by CreditJsInterface.localRefresh; on the web view's thread it passes the web view and
 * the given string to the callback's onLocalRefresh, and it skips this when no callback is set.
 */
package com.privevik;

public class LocalRefreshTask implements Runnable {
    public final CreditJsInterface jsInterface;
    public final String url;

    public LocalRefreshTask(CreditJsInterface creditJsInterface, String str) {
        jsInterface = creditJsInterface;
        url = str;
    }

    @Override
    public void run() {
        if (jsInterface.activity.callback != null) {
            ((MarketActivityCallback) jsInterface.activity.callback).onLocalRefresh(jsInterface.activity.webView, url);
        }
    }
}
