/*
 * A checked exception for a failed COS update step, carrying a message and an optional cause.
 */
package com.valravel.handsetdev.lib.gtocosupdatemanager;

/**
 * Failure of a COS update step.
 */
public class COSUpdateManagerException extends Exception {

    public COSUpdateManagerException(String message) {
        super(message);
    }

    /**
     * Keeps the lower-level failure as the cause, which getCause returns and stack traces print.
     */
    public COSUpdateManagerException(String message, Throwable cause) {
        super(message, cause);
    }
}
