package com.platform.usercenter.support.net.toolbox;

/**
 * The server answered, but the answer could not be read.
 */
public class ParseError extends PerformError {
    public ParseError(NetworkResponse response) {
        super(response);
        needCheckNetStatus = false;
    }
}
