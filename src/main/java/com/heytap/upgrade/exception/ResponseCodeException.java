package com.heytap.upgrade.exception;

/** The server answered with an HTTP status other than the expected one. */
public class ResponseCodeException extends UpgradeException {
    public final int responseCode;

    public ResponseCodeException(int responseCode) {
        super("response code " + responseCode);
        this.responseCode = responseCode;
    }
}
