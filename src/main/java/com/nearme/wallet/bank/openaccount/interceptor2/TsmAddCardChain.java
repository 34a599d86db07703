/*
 * Runs a sequence of interceptors over one Bundle, one step per proceed call, and passes the final
 * bundle to the target callback's onResult.
 */
package com.nearme.wallet.bank.openaccount.interceptor2;

import android.os.Bundle;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.bank.openaccount.CupOperationHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TsmAddCardChain implements Interceptor.Chain {
    public Bundle bundle;
    public boolean running = true;
    /**
     * Not assigned in this class; process calls hasNext on it, so it must be set before the first
     * proceed.
     */
    public Iterator<Interceptor<Bundle, WeakReference<CupOperationHelper.AddCardCallback>>> iterator;
    public List<Interceptor<Bundle, WeakReference<CupOperationHelper.AddCardCallback>>> interceptors = new ArrayList<>();
    public WeakReference<CupOperationHelper.AddCardCallback> target;

    @Override // com.nearme.wallet.bank.openaccount.interceptor2.Interceptor.Chain
    public final void proceed(Object obj) {
        // A non-Bundle argument fails the cast with ClassCastException.
        process((Bundle) obj);
    }

    /**
     * Each call hands this chain to the next interceptor, which calls proceed again when its own
     * asynchronous work ends; with three interceptors, the fourth call reaches onResult.
     */
    public final void process(Bundle result) {
        if (this.iterator.hasNext()) {
            LogUtil.w("TsmAddCardChain", "do process next");
            this.iterator.next().intercept(this);
            return;
        }
        LogUtil.w("TsmAddCardChain", "proceed to the end");
        WeakReference<CupOperationHelper.AddCardCallback> weakReference = this.target;
        // If the callback has been collected, the result is dropped.
        if (weakReference != null && weakReference.get() != null) {
            this.target.get().onResult(result);
        }
    }

    public final void addInterceptor(Interceptor<Bundle, WeakReference<CupOperationHelper.AddCardCallback>> interceptor) {
        this.interceptors.add(interceptor);
    }

    @Override // com.nearme.wallet.bank.openaccount.interceptor2.Interceptor.Chain
    public final Object getView() {
        return this.target;
    }

    @Override // com.nearme.wallet.bank.openaccount.interceptor2.Interceptor.Chain
    public final Object getData() {
        return this.bundle;
    }
}
