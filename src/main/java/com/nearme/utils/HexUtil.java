/*
 * Converts between byte arrays and hexadecimal strings, with two characters per byte and lowercase
 * output.
 */
package com.nearme.utils;

/**
 * @Title: HexUtil
 * @Package com.nearme.utils
 */

public final class HexUtil {

    /**
     * 字节数组转换为16进制字符串
     * Bytes to hex string
     *
     * @return String
     */
    public static String bytesToHex(byte[] src) {
        StringBuffer stringBuffer = new StringBuffer("");
        // Null or empty input returns null rather than an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking to 0..255 stops negative bytes from being sign-extended. For example, (byte)
            // -1 becomes 255 and prints "ff", while 10 prints "a" and gets a leading 0 to become
            // "0a".
            int v = src[i] & 0xff;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuffer.append(0);
            }
            stringBuffer.append(hv);
        }
        return stringBuffer.toString();
    }

    /**
     * hexString字符串转换为字节数组
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString.equals("")) {
            return null;
        }
        // Uppercasing lets lowercase digits match the table in charToByte. For example, "0a"
        // becomes "0A", giving 0 << 4 | 10 = 10.
        hexString = hexString.toUpperCase();
        // Each pair of characters makes one byte, and an odd trailing character is ignored.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }
}
