/*
 * Ensures the TSM add-on is bound before the chain continues. It reports progress step 2, then
 * proceeds at once if the add-on is already connected, or binds and waits for the connection
 * listener. One lazily created instance holds the add-on taken from CupToolsManager and the most
 * recent chain. Both listener callbacks read that chain, so each intercept call replaces the chain
 * they will resume or fail.
 */
package com.nearme.wallet.bank.openaccount.interceptor;

import android.content.Context;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.openaccount.CupToolsManager;
import com.unionpay.tsmservice.UPTsmAddon;

import java.lang.ref.WeakReference;

public class BindTsmServiceInterceptor implements Interceptor<WeakReference<Context>, WeakReference<CupToolsManager.CupInitListener>> {
    private Chain<WeakReference<Context>, WeakReference<CupToolsManager.CupInitListener>> chain;
    /**
     * Double-checked locking; volatile makes the fully constructed instance visible to other
     * threads before the unlocked null check skips the lock.
     */
    private static volatile BindTsmServiceInterceptor getInstance;
    private UPTsmAddon tsmAddon;


    public static BindTsmServiceInterceptor getInstance() {
        if (getInstance == null) {
            synchronized (BindTsmServiceInterceptor.class) {
                if (getInstance == null) {
                    getInstance = new BindTsmServiceInterceptor();
                }
            }
        }
        return getInstance;
    }


    private BindTsmServiceInterceptor() {
        tsmAddon = CupToolsManager.getInstance().getTsmAddon();
    }


    @Override
    public void intercept(Chain<WeakReference<Context>, WeakReference<CupToolsManager.CupInitListener>> chain) {
        LogUtil.w("BindTsmServiceInterceptor", "intercept in");
        // Stored before any early return so the shared listener acts on this chain, not an earlier
        // one, when the bind result arrives.
        this.chain = chain;

        if (chain.getView() == null || chain.getView().get() == null) {
            return;
        }

        chain.getView().get().onProgressChanged(2);
        if (!tsmAddon.isConnected() && chain.getContext().get() != null) {
            LogUtil.w("BindTsmServiceInterceptor", "is not connected");
            // Removing before adding avoids a second registration of the same listener when
            // intercept repeats before binding finishes.
            tsmAddon.removeConnectionListener(connectionListener);
            tsmAddon.addConnectionListener(connectionListener);
            tsmAddon.bind();
        } else {
            LogUtil.w("BindTsmServiceInterceptor", "is connected");
            chain.getView().get().onInitSuccess();
            chain.proceed();
        }
    }

    private final UPTsmAddon.UPTsmConnectionListener connectionListener = new UPTsmAddon.UPTsmConnectionListener() {
        @Override
        public void onTsmConnected() {
            LogUtil.w("BindTsmServiceInterceptor", "bind success");
            if (chain.getView() != null && chain.getView().get() != null) {
                chain.getView().get().onInitSuccess();
            }
            // Proceeds even when the view is gone; the chain checks the view again before
            // reporting completion at its end.
            chain.proceed();

        }

        @Override
        public void onTsmDisconnected() {
            LogUtil.w("BindTsmServiceInterceptor", "bind fail");
            if (chain.getView() == null || chain.getView().get() == null) {
                return;
            }
            CupToolsManager.CupInitListener cupInitListener = chain.getView().get();
            // On disconnect, progress falls back to 1 and both the error and fail callbacks get
            // the same message; the chain is not advanced.
            cupInitListener.onProgressChanged(1);
            cupInitListener.onInitError(AppUtil.getAppContext().getString(R.string.connect_tsm_service_error));
            cupInitListener.onInitFail(AppUtil.getAppContext().getString(R.string.connect_tsm_service_error));
        }
    };


}
