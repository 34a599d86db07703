/*
 * Holds HTTP header names and values used by the request code, plus helpers that read the charset
 * from a Content-Type header and check that a header name and value contain only characters
 * allowed in HTTP headers. The interceptor calls checkNameAndValue before setting each security
 * header.
 */
package com.heytap.accountsdk.net.security.request;

import java.util.Map;

/**
 * 协议头管理类
 */
public class HeaderConstant {
    public static String FORMAT_UTF_8 = "UTF-8";
    /**
     * Returned by the one-argument parseCharset when no charset parameter is present.
     */
    public static final String DEFAULT_CONTENT_CHARSET = "ISO-8859-1";

    public static String HEAD_KEY_ACCEPT = "Accept";
    public static String HEAD_KEY_CONNECTION = "Connection";
    public static String HEAD_KEY_CONTENT_LENGTH = "Content-Length";
    public static String HEAD_KEY_CONTENT_TYPE = "Content-Type";
    public static String HEAD_KEY_CONTENT_ENCODING = "Content-Encoding";

    public static final String HEAD_KEY_SENT_MILLIS = "X-Android-Sent-Millis";
    public static final String HEAD_KEY_RECEIVED_MILLIS = "X-Android-Received-Millis";

    //service 返回302协议时候会用到
    public static final String HEAD_KEY_302_LOCATION = "Location";

    public static String HEAD_VALUE_CONNECTION_KEEP_ALIVE = "keep-alive";
    public static String HEAD_VALUE_CONNECTION_CLOSE = "close";
    public static final String HEAD_VALUES_APPLICATION_JSON = "application/json";

    /**
     * Skips the first ';' segment, which is the media type, and returns the value of the first
     * parameter named exactly "charset"; for example "application/json; charset=UTF-8" yields
     * "UTF-8". With no Content-Type or no matching parameter, defaultCharset is returned. The key
     * match is case-sensitive.
     */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers.get(HEAD_KEY_CONTENT_TYPE);
        if (contentType != null) {
            String[] params = contentType.split(";");
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                // A parameter with no '=' or with more than one is ignored.
                if (pair.length == 2) {
                    if (pair[0].equals("charset")) {
                        return pair[1];
                    }
                }
            }
        }
        return defaultCharset;
    }

    public static String parseCharset(Map<String, String> headers) {
        return parseCharset(headers, DEFAULT_CONTENT_CHARSET);
    }

    /**
     * For example, name "X-Key" with value "a b\tc" passes, while a name containing a space or a
     * value containing a newline fails; an empty value passes.
     */
    public static boolean checkNameAndValue(String name, String value) {
        if (name == null || name.isEmpty() || !onlyPrintableASCII(name)) {
            return false;
        }
        return value != null && onlyHTABSPAndVisibleASCII(value);
    }

    private static boolean onlyPrintableASCII(String str) {
        int length = str.length();
        for (int i = 0; i < length; i++) {
            final char c = str.charAt(i);
            // Rejects space, control characters and anything from DEL upward, leaving only 0x21 to
            // 0x7E.
            if (c <= (char) 0x20 || c >= (char) 0x7F) {
                return false;
            }
        }
        return true;
    }
    /**
     * Check if the contents of the string are printable ascii chars , HTAB , SP,或者普通字符
     *
     * @param str string to be verified
     * @return 是否合法
     */
    private static boolean onlyHTABSPAndVisibleASCII(String str) {
        int length = str.length();
        for (int i = 0; i < length; i++) {
            final char c = str.charAt(i);
            // Allows tab and 0x20 to 0x7E; all other control characters, DEL and every non-ASCII
            // character are rejected.
            if ((c <= (char) 0x1F && c != (char) 0x09) || c >= (char) 0x7F) {
                return false;
            }
        }
        return true;
    }
}
