/*
 * Metadata for one bridge method: the reflected Method, threading flags and a priority.
 */
package com.nearme.webview.jsbridge;

import java.lang.reflect.Method;

public interface MethodInfo {
    Method getMethod();

    boolean isAsync();

    long getLastInvokeTime();

    boolean isMainThread();

    int getPriority();
}
