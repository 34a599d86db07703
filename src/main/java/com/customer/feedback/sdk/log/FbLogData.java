/*
 * Holds one immutable log record and turns it into a single-line JSON object with keys time,
 * level, class and msg, the form FbLogFile filters on by its time key.
 */
package com.customer.feedback.sdk.log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One feedback log line: time, level, class and message.
 */
public class FbLogData {
    private final long date;
    private final int level;
    private final String className;
    private final String message;

    public FbLogData(long date, int level, String className, String message) {
        this.date = date;
        this.level = level;
        this.className = className;
        this.message = message;
    }

    public long getDate() {
        return date;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("time", date);
            json.put("level", level);
            json.put("class", className);
            json.put("msg", message);
        } catch (JSONException e) {
            // A JSON error yields an empty string instead of a partial object.
            return "";
        }
        return json.toString();
    }
}
