/*
 * Runs use-case work on a thread pool and posts each result back through a main-looper Handler.
 * Callbacks therefore run on the main thread, in the order they were posted. A null callback is
 * skipped when the post runs, not when it is made.
 */
package com.platform.usercenter.domain;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs use cases on a small thread pool and delivers their results on the main thread.
 */
public class UseCaseThreadPoolScheduler implements UseCaseScheduler {
    private static final int POOL_SIZE = 2;
    private static final int MAX_POOL_SIZE = 4;
    private static final int TIMEOUT_SECONDS = 30;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Because the queue is unbounded, tasks beyond the two core threads wait in it.
     * ThreadPoolExecutor adds threads up to MAX_POOL_SIZE only when the queue refuses a task, and
     * the 30-second keep-alive applies only to such extra threads.
     */
    private final ThreadPoolExecutor mThreadPoolExecutor = new ThreadPoolExecutor(POOL_SIZE, MAX_POOL_SIZE,
            TIMEOUT_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    @Override
    public void execute(Runnable runnable) {
        // An exception thrown by the runnable stays on the worker thread; nothing here turns it
        // into an onError or onFail delivery.
        mThreadPoolExecutor.execute(runnable);
    }

    @Override
    public <V extends UseCase.Response> void onResponse(final V response, final UseCase.UseCaseCallback<V> callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        });
    }

    @Override
    public <V extends UseCase.Response> void onError(final UseCase.Error error, final UseCase.UseCaseCallback<V> callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    @Override
    public <V extends UseCase.Response> void onFail(final int errCode, final UseCase.UseCaseCallback<V> callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFail(errCode);
                }
            }
        });
    }
}
