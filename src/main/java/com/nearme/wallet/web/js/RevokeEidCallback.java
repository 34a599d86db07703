/*
 * Second stage of the eID revocation begun by RevokeEidCplcCallback: the eID service's answer
 * becomes a status in that callback's shared result object, which is sent to the page through its
 * JsCallback.
 */
package com.nearme.wallet.web.js;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.eid.core.EidCallback;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.webview.jsbridge.JsCallback;

import org.json.JSONException;

final class RevokeEidCallback implements EidCallback {
    final RevokeEidCplcCallback cplcCallback;

    RevokeEidCallback(RevokeEidCplcCallback cplcCallback) {
        this.cplcCallback = cplcCallback;
    }

    @Override
    public final void onResult(Object response) {
        // Cleared before the result is written, so the flag stays cleared even if answering the
        // page fails.
        WalletPrefs.setEidOpened(false);
        try {
            this.cplcCallback.result.put("status", 1);
            LogUtil.w("JSInterfaceMethod", "revokeEid success");
            JsCallback.invokeJsCallback(this.cplcCallback.callback, true, this.cplcCallback.result, "revokeEid success");
        } catch (Exception e) {
            JsCallback.invokeJsCallback(this.cplcCallback.callback, false, null, "revokeEid Exception");
        }
    }

    @Override
    public final void onError(String errorCode, String errorMessage) {
        // The call still answers as successful (code 0); only status 2 in the data marks the
        // failed revocation.
        try {
            this.cplcCallback.result.put("status", 2);
            LogUtil.w("JSInterfaceMethod", "revokeEid fail");
            JsCallback.invokeJsCallback(this.cplcCallback.callback, true, this.cplcCallback.result, "revokeEid fail");
        } catch (JSONException e) {
            JsCallback.invokeJsCallback(this.cplcCallback.callback, false, null, "revokeEid Exception");
        }
    }
}
