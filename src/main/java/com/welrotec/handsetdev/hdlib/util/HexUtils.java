package com.welrotec.handsetdev.hdlib.util;

/**
 * Reads version numbers written in hex.
 */
public class HexUtils {

    /**
     * The value of a hex string, e.g. "0102" gives 258.
     */
    public static int toInt(String hex) {
        return Integer.parseInt(hex.trim(), 16);
    }
}
