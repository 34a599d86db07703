/*
 * Asks BankCardOperator to run a DOWNLOAD command for the bundle's virtualCardRefId, then waits
 * for a TextPair event on the default EventBus to learn the outcome. A first value of success
 * advances the chain with its bundle, and fail reports QUERY_STATUS_ERROR to the chain's callback.
 * The subscriber is registered in intercept and unregistered after the first TextPair it receives,
 * whatever its value.
 */
package com.nearme.wallet.bank.openaccount.interceptor2;

import android.content.Context;
import android.os.Bundle;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.event.TextPair;
import com.nearme.wallet.bank.openaccount.CupOperationHelper;
import com.nearme.wallet.bank.utils.BankCardOperator;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class QueryStatusInterceptor implements Interceptor<Bundle, WeakReference<CupOperationHelper.AddCardCallback>> {
    private Interceptor.Chain<Bundle, WeakReference<CupOperationHelper.AddCardCallback>> chain;

    @Override // com.nearme.wallet.bank.openaccount.interceptor2.Interceptor
    public final void intercept(Interceptor.Chain<Bundle, WeakReference<CupOperationHelper.AddCardCallback>> chain2) {
        // EventBus throws if an already registered subscriber registers again, so the check lets
        // intercept run while this instance is still subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        LogUtil.w("QueryStatusInterceptor", "intercept in");
        // Stored before the command runs so the event handler can find the chain.
        this.chain = chain2;
        BankCardOperator.getInstance().executeCommand(new WeakReference<Context>(AppUtil.getAppContext()), chain2.getData().getString("virtualCardRefId"), "DOWNLOAD");
    }

    /**
     * Delivered on the main thread; only textPair.first is read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void receiveDeviceStatusChange(TextPair textPair) {
        String str = textPair.first;
        if ("success".equals(str)) {
            LogUtil.w("QueryStatusInterceptor", "nfc add bank card success");
            Interceptor.Chain<Bundle, WeakReference<CupOperationHelper.AddCardCallback>> chain2 = this.chain;
            if (!(chain2 == null || chain2.getData() == null)) {
                Interceptor.Chain<Bundle, WeakReference<CupOperationHelper.AddCardCallback>> chain3 = this.chain;
                chain3.proceed(chain3.getData());
            }
        } else if ("fail".equals(str)) {
            LogUtil.w("QueryStatusInterceptor", "nfc add bank card fail");
            Interceptor.Chain<Bundle, WeakReference<CupOperationHelper.AddCardCallback>> chain4 = this.chain;
            if (!(chain4 == null || chain4.getData() == null)) {
                CupOperationHelper.AddCardCallback callback = this.chain.getView().get();
                if (callback != null) {
                    callback.onError(CupOperationHelper.AddCardCallback.QUERY_STATUS_ERROR);
                }
            }
        }
        // Unregistering here means a later TextPair no longer reaches this instance.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
