package com.platform.usercenter.domain;

/**
 * Where use cases run and where their results are delivered.
 */
public interface UseCaseScheduler {
    void execute(Runnable runnable);

    <V extends UseCase.Response> void onResponse(V response, UseCase.UseCaseCallback<V> callback);

    <V extends UseCase.Response> void onError(UseCase.Error error, UseCase.UseCaseCallback<V> callback);

    <V extends UseCase.Response> void onFail(int errCode, UseCase.UseCaseCallback<V> callback);
}
