/*
 * Adapter that re-posts onSuccess and onError onto the main thread's Looper, so subclasses
 * implement handleResult and handleError and these run on the UI thread, not on the engine thread
 * that delivers the outcome. Both entry points are final, so every outcome takes this route.
 */
package com.nearme.nfc.apdu;

import android.os.Handler;
import android.os.Looper;

public abstract class MainThreadCallback<T> implements ApduCallback<T> {

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void onError(final Object error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleError(error);
            }
        });
    }

    @Override
    public final void onSuccess(final T result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleResult(result);
            }
        });
    }

    protected abstract void handleError(Object error);

    protected abstract void handleResult(T result);


}
