/*
 * Each interceptor reads a Chain's context and view and may call proceed to continue.
 */
package com.nearme.wallet.bank.openaccount.interceptor;

public interface Interceptor <T, V> {

    void intercept(Chain<T, V> chain);

    interface Chain<T, V> {
        void proceed();

        T getContext();

        V getView();

        boolean shouldShowDialog();
    }
}
