package com.nearme.wallet.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程管理
 */
@Deprecated
public final class ThreadUtils {
    private static final Object lock = new Object();
    private static ExecutorService executor;
    private static Handler mainHandler;
    private static Handler backgroundHandler;
    private static HandlerThread backgroundThread;

    /**
     * Execute a runnable in a thread pool.
     *
     * @param runnable The runnable to execute.
     */

    public static void execute(Runnable runnable) {
        ensureExecutor();
        executor.execute(runnable);
    }

    public static Executor getExecutor() {
        ensureExecutor();
        return executor;
    }

    /**
     * Post a runnable to a background thread.
     *
     * @param runnable The runnable to post.
     */

    public static void postToBackground(Runnable runnable) {
        ensureBackgroundHandler();
        backgroundHandler.post(runnable);
    }

    /**
     * Post a runnable to a background thread with a delay.
     *
     * @param runnable    The runnable to post.
     * @param delayMillis The delay in milliseconds before the runnable is executed.
     */
    public static void postToBackgroundDelayed(Runnable runnable, long delayMillis) {
        ensureBackgroundHandler();
        backgroundHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Get the background handler.
     *
     * @return The background handler.
     */
    public static Handler getBackgroundHandler() {
        ensureBackgroundHandler();
        return backgroundHandler;
    }

    /**
     * Run a runnable on the main thread.
     *
     * @param runnable The runnable to run.
     */

    public static void runOnMain(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            ensureMainHandler();
            mainHandler.post(runnable);
        }
    }

    /**
     * Post a runnable to the main thread with a delay.
     *
     * @param runnable    The runnable to post.
     * @param delayMillis The delay in milliseconds before the runnable is executed.
     */
    public static void postToMainDelayed(Runnable runnable, long delayMillis) {
        ensureMainHandler();
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Get the main looper.
     *
     * @return The main looper.
     */

    public static Looper getMainLooper() {
        ensureMainHandler();
        return mainHandler.getLooper();
    }

    /**
     * Get the main handler.
     *
     * @return The main handler.
     */
    public static Handler getMainHandler() {
        ensureMainHandler();
        return mainHandler;
    }

    /**
     * Check if the current thread is the main thread.
     *
     * @return True if the current thread is the main thread, false otherwise.
     */

    public static boolean isMainThread() {
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    /**
     * Ensure that the main handler is initialized.
     * <p>
     * This method is private and should only be called from within the ThreadUtils class.
     */
    private static void ensureMainHandler() {
        if (mainHandler == null) {
            synchronized (lock) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
    }

    /**
     * Ensure that the thread pool executor is initialized.
     */
    private static void ensureExecutor() {
        if (executor == null) {
            synchronized (lock) {
                if (executor == null) {
                    executor = Executors.newCachedThreadPool();
                }
            }
        }
    }

    /**
     * Ensure that the background handler is initialized.
     */
    private static void ensureBackgroundHandler() {
        if (backgroundThread == null || backgroundHandler == null) {
            synchronized (lock) {
                if (backgroundThread == null || backgroundHandler == null) {
                    backgroundThread = new HandlerThread("BackgroundExecutor");
                    backgroundThread.start();
                    backgroundHandler = new Handler(backgroundThread.getLooper());
                }
            }
        }
    }


}
