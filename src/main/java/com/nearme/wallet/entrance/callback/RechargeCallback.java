/*
 * Adds no methods; the same six-parameter contract under its own type name.
 */
package com.nearme.wallet.entrance.callback;

public interface RechargeCallback<T,R,S,Q,W,Y> extends ActionCallback<T,R,S,Q,W,Y> {
}
