/*
 * Runnable posted by CreditJsInterface.copyCode; on the web view's thread it passes the web view
 * and the copied code to the activity callback's onCopyCode, and it does nothing when no callback
 * is set.
 */
package com.privevik;

public class CopyCodeTask implements Runnable {
    public final String code;
    public final CreditJsInterface jsInterface;

    public CopyCodeTask(CreditJsInterface creditJsInterface, String str) {
        jsInterface = creditJsInterface;
        code = str;
    }

    @Override
    public void run() {
        if (jsInterface.activity.callback != null) {
            ((MarketActivityCallback) jsInterface.activity.callback).onCopyCode(jsInterface.activity.webView, code);
        }
    }
}
