/*
 * Turns a StatEvent into the single JSON line stored in the batch cache file.
 */
package com.jalrovik.stat;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatSerializer {
    /**
     * Maps category to "event", timestamp to "timestamp", name to "value" and params to a "tags"
     * object, which is left out when params is null. A value that is not a StatEvent, or a
     * JSONException, gives null.
     */
    public static <T> String toJson(T event) {
        if (event == null || !(event instanceof StatEvent)) {
            return null;
        }
        final JSONObject json = new JSONObject();
        final StatEvent statEvent = (StatEvent) event;
        try {
            json.put("event", statEvent.eventCategory);
            json.put("timestamp", statEvent.timestamp);
            json.put("value", statEvent.eventName);
            if (statEvent.params == null) {
                return json.toString();
            }
            final JSONObject tag = new JSONObject();
            Iterator iterator = statEvent.params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                tag.put((String) entry.getKey(), entry.getValue());
            }

            json.put("tags", tag);
            return json.toString();
        } catch (JSONException jsonException) {
            return null;
        }
    }

}
