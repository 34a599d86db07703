/*
 * First stage of revoking the eID for a page: once the CPLC arrives, it goes to the eID operate
 * service with a RevokeEidCallback, which reads the result object and JS callback held here.
 */
package com.nearme.wallet.web.js;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.apdu.MainThreadCallback;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.eid.util.interfaces.EidOperateService;
import com.nearme.webview.jsbridge.JsCallback;

import org.json.JSONObject;

final class RevokeEidCplcCallback extends MainThreadCallback {
    final JSInterfaceMethod owner;
    final JSONObject result;
    final JsCallback callback;

    RevokeEidCplcCallback(JSInterfaceMethod owner, JSONObject jSONObject, JsCallback jsCallback) {
        this.owner = owner;
        this.result = jSONObject;
        this.callback = jsCallback;
    }

    @Override
    public final void handleResult(Object cplcResult) {
        // The result is cast to String, so any other type throws a ClassCastException here.
        String cplc = (String) cplcResult;
        LogUtil.w("JSInterfaceMethod", "get cplc success: " + cplc);

        EidOperateService eidOperateService = BusServiceLocator.getInstance().getEidOperateService(AppUtil.getAppContext());
        if (eidOperateService != null) {
            eidOperateService.queryResult(cplc, new RevokeEidCallback(this));
        }
    }

    @Override
    public final void handleError(Object failedResult) {
        LogUtil.w("JSInterfaceMethod", "get cplc failed, " + failedResult.toString());
        // A CPLC failure ends the revocation with success false and no data.
        JsCallback.invokeJsCallback(callback, false, null, "get cplc failed");
    }
}
