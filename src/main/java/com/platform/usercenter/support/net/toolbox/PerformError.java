package com.platform.usercenter.support.net.toolbox;

/**
 * A failed request. needCheckNetStatus asks the delivery to look at the device network first
 * (ResponseDelivery wraps such an error in a NetWorkStatusError).
 */
public class PerformError extends Exception {
    public final NetworkResponse networkResponse;
    public boolean needCheckNetStatus = true;

    public PerformError() {
        networkResponse = null;
    }

    public PerformError(NetworkResponse response) {
        networkResponse = response;
    }

    public PerformError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
