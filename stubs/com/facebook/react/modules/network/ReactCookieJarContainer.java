/* Stand-in for React Native (ReactCookieJarContainer): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.modules.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/** Keeps cookies per host for React Native's requests. */
public class ReactCookieJarContainer implements CookieJar {
    private final Map<String, List<Cookie>> cookies = new ConcurrentHashMap<>();

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> list) {
        cookies.put(url.host(), new ArrayList<>(list));
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> list = cookies.get(url.host());
        return list == null ? new ArrayList<Cookie>() : list;
    }
}
