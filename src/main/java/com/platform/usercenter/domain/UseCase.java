package com.platform.usercenter.domain;

/**
 * One piece of work of the usercenter: it is given its request values and a callback, and
 * reports a response, an error or a failure code.
 */
public abstract class UseCase<Q extends UseCase.Request, P extends UseCase.Response> {
    private Q mRequestValues;
    private UseCaseCallback<P> mUseCaseCallback;

    public void setRequestValues(Q requestValues) {
        mRequestValues = requestValues;
    }

    public Q getRequestValues() {
        return mRequestValues;
    }

    public UseCaseCallback<P> getUseCaseCallback() {
        return mUseCaseCallback;
    }

    public void setUseCaseCallback(UseCaseCallback<P> useCaseCallback) {
        mUseCaseCallback = useCaseCallback;
    }

    void run() {
        executeUseCase(mRequestValues);
    }

    protected abstract void executeUseCase(Q requestValues);

    /** The values a use case is run with. */
    public interface Request {
    }

    /** What a use case answers with. */
    public interface Response {
    }

    /** Why a use case failed. */
    public interface Error {
        String getErrorMessage();

        Exception getException();

        int getErrorCode();
    }

    public interface UseCaseCallback<R> {
        void onSuccess(R response);

        void onError(Error error);

        void onFail(int errCode);
    }
}
