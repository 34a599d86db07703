/*
 * Presenter base that holds its view only through a weak reference, so getView returns null once
 * the view is gone and every caller has to check for null.
 */
package com.nearme.wallet.bus.mvp;

import com.nearme.common.lib.utils.LogUtil;

import java.lang.ref.WeakReference;

public class BasePresenter<V extends MvpView> {

    protected WeakReference<V> viewRef;
    public String tag;

    public BasePresenter(V view) {
        tag = getClass().getSimpleName();
        viewRef = new WeakReference<>(view);
    }

    public final V getView() {
        if (viewRef == null || viewRef.get() == null) {
            LogUtil.w(tag, "mView is null or weakReference is lost ");
            return null;
        }

        return viewRef.get();
    }
}
