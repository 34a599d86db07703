package com.welrotec.handsetdev.se.core.semedia;

/**
 * Failure of the secure element medium (opening, selecting, transmitting).
 */
public class SEMediaException extends com.welrotec.handsetdev.se.core.ESIMPatchScriptException {

    public SEMediaException(String message) {
        super(message);
    }
}
