package com.heytap.upgrade.exception;

/** The download connection failed. */
public class ConnectException extends UpgradeException {
    public ConnectException(Throwable cause) {
        super(cause);
    }
}
