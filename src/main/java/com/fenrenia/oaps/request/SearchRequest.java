/*
 * Reads the fields of a search request from the shared map: the keyword "kw" and source "src" as
 * text defaulting to "", and the id as a long that is -1 when absent or not numeric.
 */
package com.fenrenia.oaps.request;

import com.fenrenia.oaps.ParamMap;

import java.util.Map;

/** A search request of the market. */
public final class SearchRequest extends ParamMap {
    private SearchRequest(Map<String, Object> map) {
        super(map);
    }

    public static SearchRequest wrap(Map<String, Object> map) {
        return new SearchRequest(map);
    }

    public String getKeyword() {
        return optString("kw");
    }

    public long getDetailId() {
        return optLong("id");
    }

    public String getSource() {
        return optString("src");
    }
}
