/*
 * Converts between strings, bytes and numbers, hashes bytes to lowercase hex with MD5, and escapes
 * a few characters for URL path segments. Every parse helper trims its input and falls back to a
 * default on null or unparsable text instead of throwing; the default is zero unless one is given.
 * The UTF-8 helpers return an empty result rather than null when given null. The getInt overloads
 * all funnel into the radix-and-default version.
 */
package com.heytap.service.accountsdk;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Utilities {
    /**
     * Only space, brackets and pipe are replaced; a '%' already present is left as is, and a null
     * value throws.
     */
    public static String escapeSpecialCharForUrlSegments(String value) {
        return value.replace(" ", "%20").replace("[", "%5B").replace("]", "%5D").replace("|", "%7C");
    }

    public static boolean isEmpty(String value) {
        return value == null || value.equals("");
    }

    public static byte[] getUTF8Bytes(String value) {
        if (value == null) {
            return new byte[0];
        }
        try {
            return value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            // Fallback for when the charset is reported unsupported. writeUTF emits modified
            // UTF-8, so a NUL char becomes two bytes and supplementary characters become separate
            // surrogates. If the encoding exceeds 65535 bytes it throws, which lands in the
            // IOException branch and yields an empty array.
            try {
                ByteArrayOutputStream jvmUTF16toUTF8 = new ByteArrayOutputStream();
                DataOutputStream daos = new DataOutputStream(jvmUTF16toUTF8);
                daos.writeUTF(value);
                byte[] writeBuffer = jvmUTF16toUTF8.toByteArray();
                jvmUTF16toUTF8.close();
                daos.close();

                byte[] utf8bytes = new byte[writeBuffer.length - 2]; // Skip the 2 length bytes that writeUTF writes first
                System.arraycopy(writeBuffer, 2, utf8bytes, 0, utf8bytes.length);

                return utf8bytes;
            } catch (IOException e) {
                return new byte[0];
            }
        }
    }

    public static String getUTF8String(byte[] value) {
        if (value == null) {
            return "";
        }
        return getUTF8String(value, 0, value.length);
    }

    /**
     * offset and len must lie within the array, otherwise the String constructor throws
     * IndexOutOfBoundsException, which is not caught here.
     */
    public static String getUTF8String(byte[] value, int offset, int len) {
        if (value == null) {
            return "";
        }
        try {
            return new String(value, offset, len, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            return "";
        }
    }

    /**
     * [获得 int 类型]
     *
     * @param radix        the radix to use when parsing
     * @param val          [需要转化的值]
     * @param defaultValue [转化失败的默认值]
     * @return [转化后的结果或默认值]@
     **/
    public static int getInt(int radix, String val, int defaultValue) {
        if (val == null) {
            return defaultValue;
        }

        // Seeding v with the default lets the catch simply return it. Parsing into a long and then
        // casting keeps only the low 32 bits, so with radix 10 "4294967297" returns 1, and "ff"
        // with radix 16 returns 255.
        long v = defaultValue;

        try {
            v = Long.parseLong(val.trim(), radix);
        } catch (NumberFormatException e) {
            return (int) v;
        }

        return (int) v;
    }

    public static int getInt(int radix, String val) {
        return getInt(radix, val, 0);
    }

    public static int getInt(String val, int defaultValue) {
        return getInt(10, val, defaultValue);
    }

    /**
     * [获得 float 类型]
     *
     * @param val [转化值]
     * @return [转化后的结果或默认值]@
     **/
    public static float getFloat(String val) {
        if (val == null) {
            return 0;
        }

        float v = 0;

        try {
            v = Float.parseFloat(val.trim());
        } catch (NumberFormatException e) {
            return v;
        }

        return v;
    }

    /**
     * [获得 double类型]
     *
     * @param val [转化值]
     * @return [转化后的结果或默认值]@
     **/
    public static double getDouble(String val) {
        if (val == null) {
            return 0;
        }

        double v = 0;
        try {
            v = Double.parseDouble(val.trim());
        } catch (NumberFormatException e) {
            return v;
        }

        return v;
    }

    /**
     * Any text that parses to a nonzero decimal integer is true; "0", null, "true" and "abc" all
     * give 0 and so false.
     */
    public static boolean getBoolean(String val) {
        return getInt(val) != 0;
    }

    public static int getInt(String val) {
        return getInt(10, val);
    }

    /**
     * Unlike getInt, this always parses base 10 with a fixed default of 0; values outside the long
     * range throw NumberFormatException and yield 0.
     */
    public static long getLong(String val) {
        if (val == null) {
            return 0;
        }

        long v = 0;

        try {
            v = Long.parseLong(val.trim());
        } catch (NumberFormatException e) {
            return v;
        }

        return v;
    }

    /**
     * Each digest byte becomes two hex digits, so the result is 32 lowercase characters. The mask
     * turns byte -1 into 255 ("ff") and a byte of 10 into "a", which the check below pads to "0a".
     */
    public static String getMD5(byte[] bytes) {
        String md5String = "";
        try {
            MessageDigest instantce = MessageDigest.getInstance("MD5");
            byte[] digest = instantce.digest(bytes);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                int decimal = digest[i] & 0xff;
                String hexValue = Integer.toHexString(decimal);
                if (decimal < 0x10) { //补齐两位十六进制
                    sb.append("0");
                }
                sb.append(hexValue);
            }
            md5String = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            md5String = "";
        }
        return md5String;
    }

    private static final char HEXADECIMAL[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /** 将16字节的byte数组编码成16进制,32个字符长 */
    public static String encode(byte[] bb) {
        // Only 16-byte input, such as an MD5 digest, is accepted; any other length returns null,
        // and a null array throws.
        if (bb.length != 16) {
            return null;
        }
        int temp;
        char str[] = new char[16 * 2];
        int k = 0;
        for (int i = 0; i < 16; i++) {
            // temp is sign-extended from the byte, but masking with 0xf0 before shifting keeps
            // only the high nibble, so byte -1 gives indexes 15 and 15, i.e. "ff".
            temp = bb[i];
            str[k++] = HEXADECIMAL[(temp & 0xf0) >> 4];
            str[k++] = HEXADECIMAL[temp & 0x0f];
        }
        return new String(str);
    }
}
