package com.welrotec.handsetdev.se.script;

/**
 * Format of a patch script file, read from its root element.
 */
public enum ESIMPatchScriptFileFormat {
    FORMAT_1_0, FORMAT_1_0_1, FORMAT_1_0_2, FORMAT_2_0, UNKNOWN_FORMAT
}
