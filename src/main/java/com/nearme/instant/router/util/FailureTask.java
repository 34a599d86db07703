/*
 * Runnable that hands a stored callback and error to RouterUtils.notifyFailure, so the failure
 * report runs on whatever thread the task is posted to.
 */
package com.nearme.instant.router.util;

import com.nearme.instant.router.callback.Callback;

final class FailureTask implements Runnable {

    private Callback callback;
    private Throwable throwable;

    FailureTask(Callback callback, Throwable throwable) {
        this.callback = callback;
        this.throwable = throwable;
    }

    @Override
    public final void run() {
        RouterUtils.notifyFailure(callback, throwable);
    }
}
