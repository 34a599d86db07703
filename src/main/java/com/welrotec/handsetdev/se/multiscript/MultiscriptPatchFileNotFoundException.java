package com.welrotec.handsetdev.se.multiscript;

/**
 * A multiscript patch file that could not be read.
 */
public class MultiscriptPatchFileNotFoundException extends MultiscriptPatchException {

    public MultiscriptPatchFileNotFoundException(String message) {
        super(message);
    }
}
