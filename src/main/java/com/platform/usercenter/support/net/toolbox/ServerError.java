package com.platform.usercenter.support.net.toolbox;

/**
 * The server answered with an error.
 */
public class ServerError extends PerformError {
    public ServerError(NetworkResponse response) {
        super(response);
        needCheckNetStatus = false;
    }
}
