/*
 * Supplies the SDK's async task executor as a lazily created singleton. Disk and async work share
 * one scheduled pool with a single core thread, while main-thread work is posted to a Handler on
 * the main looper. shutDown stops the pool, drops pending main-thread posts and clears the
 * singleton, so the next getInstance builds a fresh pair of executors.
 */
package com.obrazo;

import android.os.Handler;
import android.os.Looper;

import com.heytap.usercenter.accountsdk.http.IAsyncTaskExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadExecutor implements IAsyncTaskExecutor {

    public MainThreadExecutor mainExecutor;

    public ExecutorService backgroundExecutor;

    public static ThreadExecutor instance = null;

    public ThreadExecutor() {
        this.mainExecutor = new MainThreadExecutor();
        // One core thread means disk and async tasks run one at a time.
        this.backgroundExecutor = Executors.newScheduledThreadPool(1);
    }

    /**
     * The null check is repeated inside the lock so two racing first callers create only one
     * instance.
     */
    public static ThreadExecutor getInstance() {
        if (instance == null) {
            synchronized (ThreadExecutor.class) {
                if (instance == null) {
                    instance = new ThreadExecutor();
                }
            }
        }
        return instance;
    }

    @Override
    public Executor diskExecutor() {
        return this.backgroundExecutor;
    }

    @Override
    public Executor asyncExecutor() {
        return this.backgroundExecutor;
    }

    @Override
    public Executor mainThread() {
        return this.mainExecutor;
    }

    @Override
    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public void runOnMainThread(Runnable runnable) {
        // Null runnables are ignored instead of reaching the executor.
        if (runnable == null) {
            return;
        }
        this.mainExecutor.execute(runnable);
    }

    @Override
    public void runOnAsyncExecutor(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        this.backgroundExecutor.execute(runnable);
    }

    @Override
    public void runOnDiskExecutor(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        this.backgroundExecutor.execute(runnable);
    }

    @Override
    public void shutDown() {
        // After this the executor fields are null, so callers must obtain a new instance through
        // getInstance before submitting more work.
        if (this.backgroundExecutor != null && !this.backgroundExecutor.isShutdown()) {
            this.backgroundExecutor.shutdown();
            this.backgroundExecutor = null;
        }
        if (this.mainExecutor != null) {
            // A null token removes every queued callback and message on this handler.
            this.mainExecutor.handler.removeCallbacksAndMessages(null);
            this.mainExecutor = null;
        }
        instance = null;
    }

    static final class MainThreadExecutor implements Executor {
        /**
         * Bound to the main looper, so posted runnables run on the main thread whatever thread
         * calls execute.
         */
        public Handler handler = new Handler(Looper.getMainLooper());

        public MainThreadExecutor() {
        }

        @Override
        public final void execute(Runnable runnable) {
            if (runnable != null) {
                handler.post(runnable);
            }
        }
    }
}
