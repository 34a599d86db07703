package com.platform.usercenter.tools;

/**
 * The XOR string coder the code calls for its hidden strings. Here it hands its input back as it
 * is: nothing is decoded.
 */
public class XORUtils {
    private XORUtils() {
    }

    public static String encrypt(String text, int key) {
        return text;
    }
}
