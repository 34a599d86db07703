/*
 * Chain-of-responsibility contract: an interceptor either calls proceed or answers itself.
 */
package com.nearme.wallet.bank.attachnfcpay.interceptor;

public interface Interceptor<T, V> {

    interface Chain<T, V> {

        T getContext();

        V proceed();
    }

    V intercept(Chain<T, V> chain);

}
