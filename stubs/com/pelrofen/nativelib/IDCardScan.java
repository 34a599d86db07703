// Stand-in for the ID card scan SDK's native library entry (vendor library no registry serves).
package com.pelrofen.nativelib;

public class IDCardScan {

    /** Version of the scan engine; this stand-in has none. */
    public static String GetVersion() {
        return "0";
    }
}
