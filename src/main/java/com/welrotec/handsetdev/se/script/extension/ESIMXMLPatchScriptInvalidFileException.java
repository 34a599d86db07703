package com.welrotec.handsetdev.se.script.extension;

/**
 * A patch script file that is not valid XML of a known format.
 */
public class ESIMXMLPatchScriptInvalidFileException extends com.welrotec.handsetdev.se.core.ESIMPatchScriptException {

    public ESIMXMLPatchScriptInvalidFileException(String message) {
        super(message);
    }

    public ESIMXMLPatchScriptInvalidFileException(String message, Throwable cause) {
        super(message, cause);
    }
}
