/*
 * Result of a bridge call: a success flag, JSON data and a message, all set only by the
 * constructor.
 */
package com.nearme.webview.jsbridge;

import org.json.JSONObject;

public final class JsMessage {
    JSONObject data;
    String message;
    boolean success;

    public JsMessage(boolean success, JSONObject data, String message) {
        this.success = success;
        this.data = data;
        this.message = message;
    }
}
