package com.welrotec.handsetdev.se.script.extension;

/**
 * Outcome of one command of a patch script.
 */
public enum ESIMPatchScriptCommandResult {
    Passed, Failed, NotApplicable
}
