package com.welrotec.handsetdev.se.multiscript;

/**
 * Failure of loading a multiscript patch file.
 */
public class MultiscriptPatchException extends Exception {

    public MultiscriptPatchException(String message) {
        super(message);
    }

    public MultiscriptPatchException(String message, Throwable cause) {
        super(message, cause);
    }
}
