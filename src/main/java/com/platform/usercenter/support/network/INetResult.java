package com.platform.usercenter.support.network;

/**
 * Result of a usercenter request: the parsed reply, or a network error code.
 */
public interface INetResult<T> {
    void onSuccess(T result);

    void onFail(int errorCode);
}
