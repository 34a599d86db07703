/*
 * Reads the fields of a detail-page request: the id as a long through optLong, the package under
 * "pkg", and preview, from and source as text, with "" for any absent text.
 */
package com.fenrenia.oaps.request;

import com.fenrenia.oaps.ParamMap;

import java.util.Map;

/** A request for an app's detail page: by id or package (keyword). */
public final class DetailRequest extends ParamMap {
    private DetailRequest(Map<String, Object> map) {
        super(map);
    }

    public static DetailRequest wrap(Map<String, Object> map) {
        return new DetailRequest(map);
    }

    public long getDetailId() {
        return optLong("id");
    }

    public String getKeyword() {
        return optString("pkg");
    }

    public boolean isPreview() {
        // Only text equal to "1" means preview, so a stored Integer 1 counts but "true" does not.
        return "1".equals(optString("pre"));
    }

    public String getFrom() {
        return optString("from");
    }

    public String getSource() {
        return optString("src");
    }
}
