/*
 * Handles the result of opening the SE service for UnlockTestManager, on the main thread. A
 * success does nothing here. A failure clears KefuHelper.seServiceBusy, reports a null result with
 * "open seservice fail" to the owner's resultListener, and logs the error object or "null".
 */
package com.nearme.wallet.nfc.unlockTest;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.apdu.MainThreadCallback;
import com.nearme.wallet.nfc.utils.KefuHelper;

public final class OpenSeServiceCallback extends MainThreadCallback {

    final UnlockTestManager owner;

    public OpenSeServiceCallback(UnlockTestManager owner) {
        this.owner = owner;
    }

    @Override
    public final void handleResult(Object obj) {
    }

    @Override
    public final void handleError(Object obj) {
        // The flag is cleared before the listener runs, so any code the listener starts already
        // sees seServiceBusy as false.
        KefuHelper.seServiceBusy = false;
        owner.resultListener.onResult(null, "open seservice fail");
        if (obj != null) {
            LogUtil.w(UnlockTestManager.TAG, "onFailedUI:" + obj.toString());
        } else {
            LogUtil.w(UnlockTestManager.TAG, "onFailedUI:null");
        }
    }
}
