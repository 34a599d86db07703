package com.platform.usercenter.support.net.toolbox;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Delivers responses and errors.
 */
public class ResponseDelivery {
    /**
     * Used for posting responses, typically to the main thread.
     */
    private final Executor mResponsePoster ;

    /**
     * Creates a new response delivery interface.
     */
    public ResponseDelivery(final Handler handler) {
        // Make an Executor that just wraps the handler.
        mResponsePoster = new Executor() {
            // Every delivery is posted to the handler's thread, so listener callbacks run there
            // and not on the network thread.
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    public <T> void postResponse(Request<T> request, T response) {
        mResponsePoster.execute(new ResponseDeliveryRunnable<T>(request, response, null));
    }

    public <T> void postError(Request<T> request, PerformError error) {
        // The error is wrapped here, before posting, so the listener sees the wrapped form; a null
        // error throws here.
        mResponsePoster.execute(new ResponseDeliveryRunnable<T>(request, null, formatError(request, error)));
    }


    /**
     * 网络请求失败时，如需检查网络状态，将错误包装为NetWorkStatusError
     *
     * @param request Http request params
     * @param error   error from the failed request
     * @return the wrapped error, or the given error if no check is needed
     */
    private <T> PerformError formatError(Request<T> request, PerformError error) {
        // Wraps only errors flagged for a network status check, keyed by the request URL.
        if (error.needCheckNetStatus) {
            return NetWorkStatusError.customNetWorkError(request.getUrl(), error);
        } else {
            return error;
        }
    }

    /**
     * A Runnable used for delivering network responses to a listener on the
     * main thread.
     */
    @SuppressWarnings("rawtypes")
    class ResponseDeliveryRunnable<T> implements Runnable {
        private final Request mRequest;
        private final T mResponse;
        private final PerformError mError;

        public ResponseDeliveryRunnable(Request request, T response, PerformError error) {
            mRequest = request;
            mResponse = response;
            mError = error;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            // A mock takes precedence over both a real response and an error.
            if (mRequest.mockable()) {
                mRequest.deliverResponse(mRequest.getMock());
                return;
            }

            // Deliver a normal response or error, depending.
            if (mError != null) {
                mRequest.deliverError(mError);
            } else {
                mRequest.deliverResponse(mResponse);
            }
        }
    }
}
