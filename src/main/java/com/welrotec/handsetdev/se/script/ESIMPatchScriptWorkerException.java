package com.welrotec.handsetdev.se.script;

/**
 * Failure of the worker running a patch script.
 */
public class ESIMPatchScriptWorkerException extends com.welrotec.handsetdev.se.core.ESIMPatchScriptException {

    public ESIMPatchScriptWorkerException(String message) {
        super(message);
    }
}
