package com.nearme.common.lib.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its owner weakly and drops messages once the owner is gone.
 */
public abstract class WeakHandler<T> extends Handler {
    private final WeakReference<T> ownerRef;

    public WeakHandler(T owner) {
        super(Looper.getMainLooper());
        this.ownerRef = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        T owner = ownerRef.get();
        if (owner != null) {
            handleMessage(msg, owner);
        }
    }

    public abstract void handleMessage(Message msg, T owner);
}
