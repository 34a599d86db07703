// Stand-in for the account sign-in SDK (com.heytap.usercenter.accountsdk): the executors the SDK's
// tasks run on.
package com.heytap.usercenter.accountsdk.http;

import java.util.concurrent.Executor;

public interface IAsyncTaskExecutor {
    Executor diskExecutor();

    Executor asyncExecutor();

    Executor mainThread();

    boolean isMainThread();

    void runOnMainThread(Runnable runnable);

    void runOnAsyncExecutor(Runnable runnable);

    void runOnDiskExecutor(Runnable runnable);

    void shutDown();
}
