/*
 * Wraps an exception as a use-case error. The message comes from the exception, or a fixed
 * fallback text when none was given, and the exception itself is returned unchanged.
 */
package com.platform.usercenter.domain.exception;

import com.platform.usercenter.domain.UseCase;

/**
 * Class that holds information about an error in the use case
 */
public class UseCaseError implements UseCase.Error {
    public static final int ERROR_CODE_DEFAULT = -1;
    private static final String DEFAULT_ERROR_MSG = "Unknown error";
    private Exception exception;

    public UseCaseError(Exception exception) {
        this.exception = exception;
    }

    @Override
    public String getErrorMessage() {
        // A null exception is allowed and gives the fallback text; an exception without a message
        // gives null.
        if (exception != null) {
            return exception.getMessage();
        } else {
            return DEFAULT_ERROR_MSG;
        }
    }

    @Override
    public Exception getException() {
        return exception;
    }

    @Override
    public int getErrorCode() {
        return 0;
    }
}
