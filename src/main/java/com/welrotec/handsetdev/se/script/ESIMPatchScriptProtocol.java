package com.welrotec.handsetdev.se.script;

/**
 * Protocol the commands of a patch script are sent with.
 */
public enum ESIMPatchScriptProtocol {
    APDU, UNKNOWN
}
