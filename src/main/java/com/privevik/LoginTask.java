/*
 * Posted by CreditJsInterface.login; on the web view's thread it calls the callback's onLogin with
 * the web view and its current URL, and it skips this when no callback is set.
 */
package com.privevik;

public class LoginTask implements Runnable {
    public final CreditJsInterface jsInterface;

    public LoginTask(CreditJsInterface creditJsInterface) {
        jsInterface = creditJsInterface;
    }

    @Override
    public void run() {
        if (jsInterface.activity.callback != null) {
            ((MarketActivityCallback) jsInterface.activity.callback).onLogin(jsInterface.activity.webView, jsInterface.activity.webView.getUrl());
        }
    }
}
