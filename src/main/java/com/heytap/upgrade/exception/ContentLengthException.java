package com.heytap.upgrade.exception;

/** The server gave no usable content length. */
public class ContentLengthException extends UpgradeException {
    public ContentLengthException(long contentLength) {
        super("bad content length " + contentLength);
    }
}
