/*
 * The final handleMessage reads the weak owner on each message and forwards to the two-argument
 * form only while that owner has not been collected, so subclasses always receive a non-null
 * owner. The two-argument constructor lets a subclass use a looper other than the main one.
 */
package com.platform.usercenter.common.lib.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its owner weakly and drops messages once the owner is gone.
 */
public abstract class WeakHandler<T> extends Handler {
    private final WeakReference<T> mReference;

    public WeakHandler(T owner) {
        super(Looper.getMainLooper());
        mReference = new WeakReference<>(owner);
    }

    public WeakHandler(T owner, Looper looper) {
        super(looper);
        mReference = new WeakReference<>(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        T owner = mReference.get();
        if (owner != null) {
            handleMessage(msg, owner);
        }
    }

    protected abstract void handleMessage(Message msg, T reference);
}
