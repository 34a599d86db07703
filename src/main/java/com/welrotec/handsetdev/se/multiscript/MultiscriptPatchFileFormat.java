package com.welrotec.handsetdev.se.multiscript;

/**
 * Format of a multiscript patch file.
 */
public enum MultiscriptPatchFileFormat {
    FORMAT_1_0, FORMAT_1_1, FORMAT_1_2, UNKNOWN_FORMAT
}
