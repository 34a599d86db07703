package com.nearme.network;

/**
 * A business error the backend answered: its code and the text to show.
 */
public class BizError {
    private final String errorCode;
    private final String errorDesc;

    public BizError(String errorCode, String errorDesc) {
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    @Override
    public String toString() {
        return "BizError{" + errorCode + ": " + errorDesc + "}";
    }
}
