/*
 * Receives the outcome of the TSM executeCmd started by WriteCardInterceptor, reading the owner's
 * chain field to either advance the chain or report CARD_ENROLL_ERROR.
 */
package com.nearme.wallet.bank.openaccount.interceptor2;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.bank.openaccount.CupOperationHelper;
import com.unionpay.tsmservice.ITsmCallback;

final class WriteCardCallback implements ITsmCallback {
    /**
     * Read on each callback, so it reflects the chain stored by the owner's latest intercept call.
     */
    final WriteCardInterceptor owner;

    @Override // com.unionpay.tsmservice.ITsmCallback
    public final IBinder asBinder() {
        return null;
    }

    WriteCardCallback(WriteCardInterceptor writeCardInterceptor) {
        this.owner = writeCardInterceptor;
    }

    /**
     * The result bundle from the TSM service is not used; the chain proceeds with its own bundle.
     */
    @Override // com.unionpay.tsmservice.ITsmCallback
    public final void onResult(Bundle bundle) throws RemoteException {
        LogUtil.w("WriteCardInterceptor", "writeCard::onResult:: download command execute success\uff0cstart fetch card status.");
        // Nothing happens when the chain or its bundle is null.
        if (this.owner.chain != null && this.owner.chain.getData() != null) {
            this.owner.chain.proceed(this.owner.chain.getData());
        }
    }

    @Override // com.unionpay.tsmservice.ITsmCallback
    public final void onError(String errorCode, String errorDesc) throws RemoteException {
        // The TSM error code and description only reach the log; the callback always receives
        // CARD_ENROLL_ERROR.
        LogUtil.w("WriteCardInterceptor", "writeCard::onError:: download command execute fail:" + errorCode + " " + errorDesc);
        if (this.owner.chain != null && this.owner.chain.getData() != null) {
            LogUtil.w("WriteCardInterceptor", "WriteCardInterceptor#writeCard#onError:" + errorCode + " " + errorDesc);
            // The weak target may already be collected; the error is only reported while it is
            // still reachable.
            if (this.owner.chain.getView().get() != null) {
                this.owner.chain.getView().get().onError(CupOperationHelper.AddCardCallback.CARD_ENROLL_ERROR);
            }
        }
    }
}
