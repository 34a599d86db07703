package com.platform.usercenter.support.ui;

/**
 * The result of a request task; null when it failed.
 */
public interface IRequestTaskCallback<T> {
    void onResult(T result);
}
