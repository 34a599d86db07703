/*
 * Reads the HTTPS_CHECK and DEBUGGABLE system properties once, at class load, into static flags
 * that default to true and false.
 */
package com.nearme.network.util;

public final class NetworkFlags {

    /**
     * https检查
     */
    public static boolean httpsCheck;
    /**
     * 是否开启debug模式
     */
    public static boolean debuggable;

    public static boolean enabled;

    static {
        try {
            // Boolean.valueOf yields true only for "true", ignoring case. Any other value set for
            // HTTPS_CHECK therefore turns the check off.
            httpsCheck = Boolean.valueOf(System.getProperty("HTTPS_CHECK", "true"));
            debuggable = Boolean.valueOf(System.getProperty("DEBUGGABLE", "false"));
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
