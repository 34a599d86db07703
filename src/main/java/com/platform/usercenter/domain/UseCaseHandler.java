/*
 * Runs use cases either through a scheduler or directly, and routes their results back through
 * that scheduler. execute sets the request values and a UiCallbackWrapper, then submits the use
 * case's run to the scheduler. Success, error and failure then go to the scheduler's onResponse,
 * onError or onFail along with the caller's callback. enqueue instead runs the use case on the
 * calling thread with the raw callback. getInstance lazily creates one shared handler backed by a
 * UseCaseThreadPoolScheduler.
 */
package com.platform.usercenter.domain;

/**
 * Runs {@link UseCase}s using a {@link UseCaseScheduler}.
 */
public class UseCaseHandler {

    private static UseCaseHandler INSTANCE = null;

    private final UseCaseScheduler mUseCaseScheduler;

    public UseCaseHandler(UseCaseScheduler useCaseScheduler) {
        mUseCaseScheduler = useCaseScheduler;
    }

    public <T extends UseCase.Request, R extends UseCase.Response> void execute(
            final UseCase<T, R> useCase, T values, UseCase.UseCaseCallback<R> callback) {
        // Values and callback are set before submission, so the use case already holds them when
        // run starts on the scheduler's thread.
        useCase.setRequestValues(values);
        useCase.setUseCaseCallback(new UiCallbackWrapper(callback, this));
        mUseCaseScheduler.execute(new Runnable() {
            @Override
            public void run() {
                useCase.run();
            }
        });
    }

    public <T extends UseCase.Request, R extends UseCase.Response> void enqueue(
            UseCase<T, R> useCase, T values, UseCase.UseCaseCallback<R> callback) {
        useCase.setRequestValues(values);
        useCase.setUseCaseCallback(callback);
        // Runs synchronously and calls the callback directly, so results arrive on whatever thread
        // the use case reports from, not through the scheduler.
        useCase.run();
    }

    public <V extends UseCase.Response> void onResponse(final V response,
                                                        final UseCase.UseCaseCallback<V> useCaseCallback) {
        mUseCaseScheduler.onResponse(response, useCaseCallback);
    }

    private <V extends UseCase.Response> void onError(UseCase.Error error,
                                                      final UseCase.UseCaseCallback<V> useCaseCallback) {
        mUseCaseScheduler.onError(error, useCaseCallback);
    }

    private <V extends UseCase.Response> void onFail(int errCode,
                                                     final UseCase.UseCaseCallback<V> useCaseCallback) {
        mUseCaseScheduler.onFail(errCode, useCaseCallback);
    }

    public static UseCaseHandler getInstance() {
        // The constructor is public too, so handlers with other schedulers can exist next to this
        // shared one.
        if (INSTANCE == null) {
            INSTANCE = new UseCaseHandler(new UseCaseThreadPoolScheduler());
        }
        return INSTANCE;
    }

    /**
     * The private onError and onFail methods are reachable here because this is a nested class of
     * the handler.
     */
    static final class UiCallbackWrapper<V extends UseCase.Response> implements UseCase.UseCaseCallback<V> {
        private final UseCase.UseCaseCallback<V> mCallback;
        private final UseCaseHandler mUseCaseHandler;

        public UiCallbackWrapper(UseCase.UseCaseCallback<V> callback,
                                 UseCaseHandler useCaseHandler) {
            mCallback = callback;
            mUseCaseHandler = useCaseHandler;
        }

        @Override
        public final void onSuccess(V response) {
            mUseCaseHandler.onResponse(response, mCallback);
        }

        @Override
        public final void onError(final UseCase.Error error) {
            mUseCaseHandler.onError(error, mCallback);
        }

        @Override
        public final void onFail(int errCode) {
            mUseCaseHandler.onFail(errCode, mCallback);
        }
    }
}
