/*
 * Forwards TSM write progress values from executeCmd to the chain's callback, extending the AIDL
 * Stub so the service can call it across the binder.
 */
package com.nearme.wallet.bank.openaccount.interceptor2;

import android.os.RemoteException;

import com.nearme.common.lib.utils.LogUtil;
import com.unionpay.tsmservice.ITsmProgressCallback;

final class WriteCardProgressCallback extends ITsmProgressCallback.Stub {
    final WriteCardInterceptor owner;

    WriteCardProgressCallback(WriteCardInterceptor writeCardInterceptor) {
        this.owner = writeCardInterceptor;
    }

    @Override // com.unionpay.tsmservice.ITsmProgressCallback
    public final void onProgress(int i) throws RemoteException {
        // Progress is neither forwarded nor logged while the owner's chain or its bundle is
        // missing.
        if (!(this.owner.chain == null || this.owner.chain.getData() == null)) {
            if (this.owner.chain.getView().get() != null) {
                this.owner.chain.getView().get().onProgress(i);
            }
            LogUtil.d("WriteCardInterceptor", "writeCard progress:".concat(String.valueOf(i)));
        }
    }
}
