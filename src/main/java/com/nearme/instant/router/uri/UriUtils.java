/*
 * parseUri flattens a URI into one string map: scheme, host and a non-empty path under fixed keys,
 * plus each query parameter. buildUri reverses this and sends every other non-null key back as a
 * query parameter.
 */
package com.nearme.instant.router.uri;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a URI into a map (its query parameters plus "scheme", "host" and "path") and back.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class UriUtils {

    public static Map parseUri(String uriString) {
        Map map = new HashMap();
        Uri uri = Uri.parse(uriString);
        if (uri.getScheme() != null) {
            map.put("scheme", uri.getScheme());
        }
        if (uri.getHost() != null) {
            map.put("host", uri.getHost());
        }
        if (uri.getPath() != null && uri.getPath().length() > 0) {
            map.put("path", uri.getPath());
        }
        // Opaque URIs such as mailto: have no readable query, and getQueryParameterNames throws on
        // them.
        if (uri.isHierarchical()) {
            for (String key : uri.getQueryParameterNames()) {
                // A query key named scheme, host or path overwrites that entry, and a repeated key
                // keeps only its first value.
                map.put(key, uri.getQueryParameter(key));
            }
        }
        return map;
    }

    public static String buildUri(Map map) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(String.valueOf(map.get("scheme")));
        builder.authority(String.valueOf(map.get("host")));
        if (map.get("path") != null) {
            builder.path(String.valueOf(map.get("path")));
        }
        for (Object key : map.keySet()) {
            if (!"scheme".equals(key) && !"host".equals(key) && !"path".equals(key) && map.get(key) != null) {
                builder.appendQueryParameter(String.valueOf(key), String.valueOf(map.get(key)));
            }
        }
        return builder.build().toString();
    }
}
