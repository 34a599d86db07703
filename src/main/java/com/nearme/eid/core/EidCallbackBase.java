/*
 * Callback base whose postResult delivers onResult on the main thread through ThreadUtils; onError
 * is left to implementers.
 */
package com.nearme.eid.core;

import com.nearme.wallet.utils.ThreadUtils;

public abstract class EidCallbackBase<T> implements EidCallback<T> {
    public final void postResult(T result) {
        ThreadUtils.runOnMain(new Runnable() {
            public void run() {
                onResult(result);
            }
        });
    }
}
