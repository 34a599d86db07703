package com.welrotec.handsetdev.se.multiscript;

/**
 * A multiscript patch file of an unknown format.
 */
public class MultiscriptPatchFileFormatException extends MultiscriptPatchException {

    public MultiscriptPatchFileFormatException(String message) {
        super(message);
    }

    public MultiscriptPatchFileFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
