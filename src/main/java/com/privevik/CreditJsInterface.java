/*
 * Bridge whose @JavascriptInterface methods page JavaScript can call. The two getters answer
 * directly, and renderMenu stores the menu config and rebuilds the action bar menu. Each of the
 * other calls posts a small Runnable onto the web view, and that task forwards the call to the
 * activity's callback.
 */
package com.privevik;

import android.webkit.JavascriptInterface;

import com.heytap.uccreditlib.helper.CreditConstants;
import com.heytap.uccreditlib.internal.CreditActivity;
import com.platform.usercenter.common.lib.utils.UCLogUtil;

public class CreditJsInterface {
    public final CreditActivity activity;

    public CreditJsInterface(CreditActivity creditActivity) {
        activity = creditActivity;
    }

    @JavascriptInterface
    public String getFromAppCode() {
        return CreditConstants.APP_CODE;
    }

    @JavascriptInterface
    public String getFromPkgName() {
        return activity.webView.getContext().getPackageName();
    }

    @JavascriptInterface
    public void renderMenu(String str) {
        activity.menuConfig = str;
        activity.getSupportActionBar().invalidateOptionsMenu();
    }

    @JavascriptInterface
    public void login() {
        UCLogUtil.i("JS login()");
        // Bridge methods are invoked on a WebView background thread rather than the UI thread, so
        // the work is posted to the web view to run on the UI thread.
        activity.webView.post(new LoginTask(this));
    }

    @JavascriptInterface
    public void copyCode(String str) {
        activity.webView.post(new CopyCodeTask(this, str));
    }

    @JavascriptInterface
    public void localRefresh(String str) {
        activity.webView.post(new LocalRefreshTask(this, str));
    }

    @JavascriptInterface
    public void domLoadFinish(String str) {
        activity.webView.post(new DomLoadFinishTask(this, str));
    }
}
