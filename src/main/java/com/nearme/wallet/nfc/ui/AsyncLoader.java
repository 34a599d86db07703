/*
 * Runs a subclass's doLoad as a task on a shared executor and reports its outcome through a stored
 * LoadCallback. The subclass calls deliverSuccess or deliverError when its work ends. Each of
 * these first runs the onPrepare hook and then posts the callback call as another task on the same
 * executor. load must run before delivery, because delivery is skipped while no callback is
 * stored.
 */
package com.nearme.wallet.nfc.ui;

public abstract class AsyncLoader<T> {
    LoadCallback<T> callback;

    public interface LoadCallback<T> {
        void onError(int i, String str);

        void onSuccess(T t);
    }

    protected abstract void doLoad();

    protected void onPrepare() {
    }

    public final void load(LoadCallback<T> loadCallback) {
        // Each call replaces the stored callback. The posted tasks read the field only when they
        // run, so a later load on the same instance redirects any pending delivery to the newer
        // callback.
        callback = loadCallback;
        post(new Runnable() {
            @Override
            public final void run() {
                AsyncLoader.this.doLoad();
            }
        });
    }

    protected final void deliverSuccess(final T result) {
        onPrepare();
        if (callback != null) {
            post(new Runnable() {
                @Override
                public final void run() {
                    AsyncLoader.this.callback.onSuccess(result);
                }
            });
        }
    }

    protected final void deliverError(final int i, final String str) {
        onPrepare();
        if (callback != null) {
            post(new Runnable() {
                @Override
                public final void run() {
                    AsyncLoader.this.callback.onError(i, str);
                }
            });
        }
    }

    private static void post(Runnable runnable) {
        NfcCardUpdaters.ExecutorHolder.getInstance().executor.execute(runnable);
    }
}
