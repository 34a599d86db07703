package com.welrotec.handsetdev.se.script.extension;

/**
 * Outcome of one sequence of a patch script.
 */
public enum ESIMPatchScriptSequenceResult {
    Passed, Failed, NotApplicable, Unknown
}
