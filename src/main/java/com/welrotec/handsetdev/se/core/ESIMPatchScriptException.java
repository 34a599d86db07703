package com.welrotec.handsetdev.se.core;

/**
 * Failure of loading or running a patch script.
 */
public class ESIMPatchScriptException extends Exception {

    public ESIMPatchScriptException(String message) {
        super(message);
    }

    public ESIMPatchScriptException(String message, Throwable cause) {
        super(message, cause);
    }
}
