package com.welrotec.handsetdev.se.multiscript;

/**
 * Kind of a script of a multiscript patch.
 */
public enum ScriptType {
    PATCH, UNKNOWN
}
