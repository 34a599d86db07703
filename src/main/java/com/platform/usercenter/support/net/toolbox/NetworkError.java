package com.platform.usercenter.support.net.toolbox;

/**
 * The request could not reach the server (no answer, I/O failure).
 */
public class NetworkError extends PerformError {
    public NetworkError() {
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
