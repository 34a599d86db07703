/*
 * Parses the query part of a URL into a map from parameter name to value, decoding it with the
 * given charset name.
 */
package com.nearme.wallet.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 解析url中的，对应的参数
 */
public final class UrlParamParser {

    public static Map<String, String> parseUrlParams(final String urlPath, final String encode) {
        Map<String, String> ret = new HashMap<>();
        // Only the text between the first and second question mark is used; a URL without one
        // gives an empty map.
        String[] lst = urlPath.trim().split("[?]");
        String params = null;
        if (lst.length > 1) {
            params = lst[1];
        }
        if (params == null) {
            return ret;
        }
        try {
            // The whole query is decoded before splitting, so an encoded ampersand or equals sign
            // inside a value becomes a separator; an unknown charset returns an empty map.
            params = URLDecoder.decode(params, encode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return ret;
        }
        lst = params.split("[&]");
        for (String part : lst) {
            String[] attr = part.split("[=]");
            if (attr.length > 1) {
                // For a=b=c only b is kept, and a repeated name keeps its last value.
                ret.put(attr[0], attr[1]);
            } else {
                // A name without a value maps to an empty string, while empty segments such as
                // those from a double ampersand are skipped.
                if (!attr[0].isEmpty()) {
                    ret.put(attr[0], "");
                }
            }
        }
        return ret;
    }
}
