/* Stand-in for the packer channel library (com.packer.common), which no registry serves: parses the channel payload. */
package com.packer.common.payload;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class PayloadParser {
    private PayloadParser() {
    }

    /** The payload's JSON object as a string map; empty for a null or unparsable payload. */
    public static Map<String, String> parse(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (Exception e) {
            map.clear();
        }
        return map;
    }
}
