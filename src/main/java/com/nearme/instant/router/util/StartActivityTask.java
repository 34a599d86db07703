/*
 * Starts the stored intent, then posts a SuccessTask to RouterUtils.handler so that success is
 * reported afterwards. If startActivity throws, the exception and callback go to
 * RouterUtils.handleFailure instead.
 */
package com.nearme.instant.router.util;

import android.content.Context;
import android.content.Intent;

import com.nearme.instant.router.callback.Callback;

final class StartActivityTask implements Runnable {

    private Context context;
    private Intent intent;
    /**
     * Package-private so that SuccessTask can read it.
     */
    final Callback callback;

    StartActivityTask(Context context, Intent intent, Callback callback) {
        this.context = context;
        this.intent = intent;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            context.startActivity(intent);
            RouterUtils.handler.post(new SuccessTask(this));
        } catch (Exception e) {
            RouterUtils.handleFailure(callback, e);
        }
    }
}
