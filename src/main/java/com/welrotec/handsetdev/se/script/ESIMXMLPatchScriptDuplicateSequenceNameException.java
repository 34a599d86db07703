package com.welrotec.handsetdev.se.script;

import com.welrotec.handsetdev.se.script.extension.ESIMXMLPatchScriptInvalidFileException;

/**
 * A patch script with two sequences of the same name.
 */
public class ESIMXMLPatchScriptDuplicateSequenceNameException extends ESIMXMLPatchScriptInvalidFileException {

    public ESIMXMLPatchScriptDuplicateSequenceNameException(String message) {
        super(message);
    }
}
