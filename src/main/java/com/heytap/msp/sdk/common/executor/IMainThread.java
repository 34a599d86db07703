/*
 * Contract for posting Runnables right away or after a delay given in milliseconds.
 */
package com.heytap.msp.sdk.common.executor;

public interface IMainThread {

    void post(Runnable runnable);

    void postDelay(Runnable runnable, long delayMills);
}
