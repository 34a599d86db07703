/*
 * Runs the registered interceptors in insertion order. start stores weak references to the context
 * and listener, creates a fresh iterator and runs the first step. Each interceptor continues by
 * calling proceed, possibly later from a callback. Once the iterator is exhausted, the listener's
 * onInitComplete is called if it is still reachable.
 */
package com.nearme.wallet.bank.openaccount.interceptor;

import android.content.Context;

import com.nearme.common.lib.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.nearme.wallet.bank.openaccount.CupToolsManager;

public final class InterceptorChain implements Interceptor.Chain {

    private List<Interceptor<WeakReference<Context>, WeakReference<CupToolsManager.CupInitListener>>> interceptors;
    private Iterator<Interceptor<WeakReference<Context>, WeakReference<CupToolsManager.CupInitListener>>> iterator;
    private WeakReference<CupToolsManager.CupInitListener> view;
    private WeakReference<Context> context;

    /**
     * Public and true by default; interceptors check it before showing toasts or permission
     * dialogs.
     */
    public boolean showDialog = true;

    public InterceptorChain() {
        interceptors = new ArrayList<>();
    }

    @Override
    public void proceed() {
        processNext();
    }

    public boolean shouldShowDialog() {
        return showDialog;
    }

    private void processNext() {
        // iterator is only set by start, so proceed must not be called before start.
        if (iterator.hasNext()) {
            LogUtil.w("TsmInterceptorChain", "do process next");
            iterator.next().intercept(this);
        } else {
            LogUtil.w("TsmInterceptorChain", "proceed to the end");

            if (view != null && view.get() != null) {
                view.get().onInitComplete();
            }
        }
    }

    public void start(WeakReference<Context> context, WeakReference<CupToolsManager.CupInitListener> view) {
        this.context = context;
        this.view = view;
        // A new iterator per start lets the same list run again from the first interceptor.
        iterator = interceptors.iterator();
        processNext();
    }

    public void addInterceptor(Interceptor<WeakReference<Context>, WeakReference<CupToolsManager.CupInitListener>> interceptor) {
        interceptors.add(interceptor);
    }

    public void clearInterceptors() {
        interceptors.clear();
    }

    @Override
    public Object getView() {
        return view;
    }

    @Override
    public Object getContext() {
        return context;
    }
}
