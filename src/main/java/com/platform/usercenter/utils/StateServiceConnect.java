/*
 * A ServiceConnection base class that holds its owner only weakly and forwards connect and
 * disconnect events to abstract overloads, passing along the owner and a pending task.
 * setFutureTask must be called before a callback arrives for the task to be handed over. mHasBound
 * reflects the latest callback that reached a live owner.
 */
package com.platform.usercenter.utils;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.lang.ref.WeakReference;

public abstract class StateServiceConnect<T> implements ServiceConnection {
    public boolean mHasBound = false;
    /**
     * 使用弱引用，防止内存泄漏
     */
    public final WeakReference<T> mRef;
    private Runnable futureTask;

    public StateServiceConnect(T t) {
        mRef = new WeakReference<>(t);
    }

    public void setFutureTask(Runnable futureTask) {
        this.futureTask = futureTask;
    }

    protected abstract void onServiceConnected(ComponentName name, IBinder service, Runnable futureTask, T t);

    protected abstract void onServiceDisconnected(ComponentName name, Runnable futureTask, T t);

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        T t = mRef.get();
        // If the owner has already been garbage-collected, the callback is dropped and mHasBound
        // keeps its previous value.
        if (null != t) {
            onServiceConnected(name, service, this.futureTask, t);
            mHasBound = true;
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        T t = mRef.get();
        if (null != t) {
            onServiceDisconnected(name, futureTask, t);
            mHasBound = false;
        }

    }

}
