/*
 * Collects string pairs into a map and serializes them as one JSON object string; setScene and
 * setTraceId store their values under the keys m and t. Each setter returns the builder, so calls
 * chain, and a repeated key keeps its last value.
 */
package com.nearme.instant.router.request;

import com.nearme.instant.router.Instant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "unused"})
public final class RequestBuilder extends Instant.FromBuilder {

    private Map params = new HashMap();

    @Override
    public final Instant.FromBuilder set(String key, String val) {
        params.put(key, val);
        return this;
    }

    @Override
    public final Instant.FromBuilder setScene(String scene) {
        params.put("m", scene);
        return this;
    }

    @Override
    public final Instant.FromBuilder setTraceId(String id) {
        params.put("t", id);
        return this;
    }

    @Override
    public final String build() {
        JSONObject dataJson = new JSONObject();
        try {
            // On a JSONException, the keys written so far are kept and build still returns a JSON
            // string.
            for (Object key : params.keySet()) {
                dataJson.put((String) key, params.get(key));
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return dataJson.toString();
    }
}
