package com.heytap.statistics.helper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-tolerant reader of a JSONObject: a missing key reads as null / 0 instead of throwing.
 */
public final class JsonObject {
    private final JSONObject mJson;

    private JsonObject(JSONObject json) {
        mJson = json == null ? new JSONObject() : json;
    }

    public static JsonObject create(JSONObject json) {
        return new JsonObject(json);
    }

    public String getString(String key) {
        return mJson.isNull(key) ? null : mJson.optString(key, null);
    }

    public int getInt(String key) {
        return mJson.optInt(key, 0);
    }

    public long getLong(String key) {
        return mJson.optLong(key, 0L);
    }

    public JSONArray getJSONArray(String key) {
        return mJson.optJSONArray(key);
    }

    public JSONObject getJSONObject(String key) {
        return mJson.optJSONObject(key);
    }

    /** Whether the key is missing or its value empty. */
    public boolean isEmpty(String key) {
        return mJson.isNull(key) || mJson.optString(key).isEmpty();
    }

    @Override
    public String toString() {
        return mJson.toString();
    }
}
