/*
 * Abstraction that takes a Runnable and runs it through some implementation.
 */
package com.heytap.msp.sdk.common.executor;

public interface IExecutor {
    void execute(Runnable runnable);
}
