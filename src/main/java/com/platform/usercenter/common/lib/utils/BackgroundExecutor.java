/*
 * Offers three routes for a Runnable: a cached thread pool for parallel work, a single
 * HandlerThread looper for ordered work, and the main looper for UI work. Both handlers are
 * created lazily with double-checked locking on the class, and the volatile fields make the
 * published handler visible to other threads. A null runnable is ignored on every route.
 */
package com.platform.usercenter.common.lib.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread (a small pool, or one worker looper) and posts back to it.
 */
public class BackgroundExecutor {
    /**
     * A cached pool creates threads as needed and reuses idle ones, so tasks submitted here may
     * run concurrently.
     */
    private static final ExecutorService WORK_POOL = Executors.newCachedThreadPool();
    private static volatile Handler sMainHandler;
    private static volatile Handler sWorkHandler;

    private BackgroundExecutor() {
    }

    public static Handler getMainHandler() {
        if (sMainHandler == null) {
            synchronized (BackgroundExecutor.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }

    private static Handler getWorkHandler() {
        if (sWorkHandler == null) {
            synchronized (BackgroundExecutor.class) {
                if (sWorkHandler == null) {
                    HandlerThread thread = new HandlerThread("uc-background");
                    // The thread must be started first: getLooper returns null for a thread that
                    // is not alive, and otherwise waits until its looper exists.
                    thread.start();
                    sWorkHandler = new Handler(thread.getLooper());
                }
            }
        }
        return sWorkHandler;
    }

    public static void runOnWorkThread(Runnable runnable) {
        if (runnable != null) {
            WORK_POOL.execute(runnable);
        }
    }

    /** Runs on the one worker looper, in the order posted. */
    public static void runOnWorkHandler(Runnable runnable) {
        if (runnable != null) {
            getWorkHandler().post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // On the main thread the runnable runs synchronously, before this method returns; from any
        // other thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }
}
