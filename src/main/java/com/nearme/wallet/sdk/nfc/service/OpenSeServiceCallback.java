/*
 * On a failed service opening, clears the global opening flag, reports failure through the owning
 * contract's result callback, then logs the error's text; success does nothing.
 */
package com.nearme.wallet.sdk.nfc.service;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.apdu.MainThreadCallback;
import com.nearme.wallet.nfc.utils.KefuHelper;

final class OpenSeServiceCallback extends MainThreadCallback {

    final VerifyPswContract owner;

    OpenSeServiceCallback(VerifyPswContract verifypswcontract) {
        super();
        owner = verifypswcontract;
    }

    @Override
    public final void handleResult(Object obj) 
    {
    }

    @Override
    public final void handleError(Object obj) {
        KefuHelper.isOpeningService = false;
        // resultCallback is not null-checked here, so it must be set before an error arrives; the
        // null code reaches onError through onFailed's default.
        owner.resultCallback.onFailed(null, "open seservice fail");
        if (obj != null) {
            LogUtil.w(VerifyPswContract.TAG, (new StringBuilder("onFailedUI:")).append(obj.toString()).toString());
            return;
        } else {
            LogUtil.w(VerifyPswContract.TAG, "onFailedUI:null");
            return;
        }
    }
}
