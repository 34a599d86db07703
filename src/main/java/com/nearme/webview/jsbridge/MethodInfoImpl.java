/*
 * MethodInfo holder whose values are all fixed by the constructor and only read through the final
 * getters.
 */
package com.nearme.webview.jsbridge;

import java.lang.reflect.Method;

public final class MethodInfoImpl implements MethodInfo {
    private Method method;
    private boolean async;
    /**
     * Always 0, since only the constructor assigns it.
     */
    private long lastInvokeTime;
    private boolean mainThread;
    /**
     * JsWebChromeClient uses the priority of useNativeInputResource as its whitelist level.
     */
    private int priority;

    public MethodInfoImpl(Method method, boolean async, boolean mainThread, int priority) {
        this.method = method;
        this.async = async;
        this.lastInvokeTime = 0;
        this.mainThread = mainThread;
        this.priority = priority;
    }

    @Override
    public final Method getMethod() {
        return method;
    }

    @Override
    public final boolean isAsync() {
        return async;
    }

    @Override
    public final long getLastInvokeTime() {
        return lastInvokeTime;
    }

    @Override
    public final boolean isMainThread() {
        return mainThread;
    }

    @Override
    public final int getPriority() {
        return priority;
    }
}
