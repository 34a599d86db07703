package com.fenrenia.oaps.request;

import com.fenrenia.oaps.UriConfig;

import java.util.Map;

/** The page a game-center request opens (path) and where it was opened from (params). */
public final class BaseRequest {
    private final Map<String, Object> map;

    private BaseRequest(Map<String, Object> map) {
        this.map = map;
    }

    public static BaseRequest wrap(Map<String, Object> map) {
        return new BaseRequest(map);
    }

    public String getPath() {
        return UriConfig.of(map).getPath();
    }

    /** The "jump from" value the page is told. */
    public String getParams() {
        Object from = map.get("from");
        return from == null ? null : from.toString();
    }
}
