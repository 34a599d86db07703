/*
 * Writes the card by first initializing the UnionPay tool through CupToolsManager and, once that
 * completes, running a TSM executeCmd built from the bundle's ssid and sign. The result arrives in
 * WriteCardCallback, which advances the chain, while WriteCardProgressCallback forwards progress;
 * both read this interceptor's chain field. Failures of initialization or of the executeCmd call
 * itself are reported as CARD_ENROLL_ERROR to the chain's callback.
 */
package com.nearme.wallet.bank.openaccount.interceptor2;

import android.os.Bundle;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.bank.openaccount.CupOperationHelper;
import com.nearme.wallet.bank.openaccount.CupToolsManager;
import com.unionpay.tsmservice.request.ExecuteCmdRequestParams;

import java.lang.ref.WeakReference;

public final class WriteCardInterceptor implements Interceptor<Bundle, WeakReference<CupOperationHelper.AddCardCallback>> {
    /**
     * Package-private so the two callback classes in this package can read it; set at the start of
     * each intercept call before any asynchronous work.
     */
    Interceptor.Chain<Bundle, WeakReference<CupOperationHelper.AddCardCallback>> chain;

    @Override // com.nearme.wallet.bank.openaccount.interceptor2.Interceptor
    public final void intercept(Interceptor.Chain<Bundle, WeakReference<CupOperationHelper.AddCardCallback>> chain2) {
        LogUtil.w("WriteCardInterceptor", "intercept in");
        this.chain = chain2;
        CupToolsManager.getInstance().initCupToolsFromGreenRoad(AppUtil.getAppContext(), new CupToolsManager.CupInitListener() {

            @Override // com.nearme.wallet.bank.openaccount.CupToolsManager.CupInitListener
            public final void onInitComplete() {
                LogUtil.w("WriteCardInterceptor", "initCallBackThenNextStep#init cup tool success");
                // Without a chain bundle there is nothing to send, so no command runs and no error
                // is reported.
                if (chain2 != null && chain2.getData() != null) {
                    ExecuteCmdRequestParams executeCmdRequestParams = new ExecuteCmdRequestParams();
                    executeCmdRequestParams.setSsid(chain2.getData().getString("ssid"));
                    executeCmdRequestParams.setSign(chain2.getData().getString("sign"));
                    WriteCardInterceptor writeCardInterceptor = WriteCardInterceptor.this;
                    try {
                        // Results are delivered through the two callbacks rather than a return
                        // value.
                        CupToolsManager.getInstance().getTsmAddon().executeCmd(executeCmdRequestParams, new WriteCardCallback(writeCardInterceptor), new WriteCardProgressCallback(writeCardInterceptor));
                    } catch (Exception e) {
                        // A thrown exception becomes CARD_ENROLL_ERROR only while the stored chain
                        // and its bundle exist; it is logged either way.
                        if (!(writeCardInterceptor.chain == null || writeCardInterceptor.chain.getData() == null)) {
                            LogUtil.w("WriteCardInterceptor", "WriteCardInterceptor#writeCard#exception:" + e.toString());
                            if (writeCardInterceptor.chain.getView().get() != null) {
                                writeCardInterceptor.chain.getView().get().onError(CupOperationHelper.AddCardCallback.CARD_ENROLL_ERROR);
                            }
                        }
                        LogUtil.w("WriteCardInterceptor", "writeCard::exception::download command execute exception:" + e.toString());
                    }
                }
            }

            // Initialization progress is ignored.
            @Override // com.nearme.wallet.bank.openaccount.CupToolsManager.CupInitListener
            public final void onProgressChanged(int i) {
            }

            @Override // com.nearme.wallet.bank.openaccount.CupToolsManager.CupInitListener
            public final void onInitError(String str) {
                // The init error text only goes to the log; the callback receives the fixed
                // CARD_ENROLL_ERROR code.
                LogUtil.w("WriteCardInterceptor", "initCallBackThenNextStep#init cup tool fail:".concat(String.valueOf(str)));
                if (chain2 != null && chain2.getData() != null) {
                    LogUtil.w("WriteCardInterceptor", "WriteCardInterceptor#intercept#onCupInitFail:".concat(String.valueOf(str)));
                    if (chain2.getView().get() != null) {
                        chain2.getView().get().onError(CupOperationHelper.AddCardCallback.CARD_ENROLL_ERROR);
                    }
                }
            }
        });
    }
}
