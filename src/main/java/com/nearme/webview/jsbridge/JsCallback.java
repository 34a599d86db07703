/*
 * Every answer is one JSON object with status, success, data and msg, built by invokeWithCode,
 * which the other static helpers feed. apply then hands its text to the ResponseCallback when
 * there is one, or else wraps it in a RainbowBridge.onComplete call for the page.
 */
package com.nearme.webview.jsbridge;

import com.nearme.common.lib.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer channel of one JS call: it sends the result back to the page that made the call
 * (through the WebManager's callback), or to a native caller such as React Native (through a
 * ResponseCallback).
 */
public class JsCallback {
    private static final String CALLBACK_JS_FORMAT = "javascript:RainbowBridge.onComplete(%s,%s);";

    private final WebManager webManager;
    private final ResponseCallback responseCallback;
    private final String port;

    public JsCallback(WebManager webManager, String port) {
        this(webManager, port, null);
    }

    public JsCallback(WebManager webManager, String port, ResponseCallback responseCallback) {
        this.webManager = webManager;
        this.port = port;
        this.responseCallback = responseCallback;
    }

    public String getPort() {
        return port;
    }

    public void apply(JSONObject response) {
        String json = response.toString();
        if (responseCallback != null) {
            responseCallback.onResult(json);
        } else if (webManager != null && webManager.callback != null) {
            // The port is quoted as a JS string and the JSON passed as an object literal: port 12
            // with {"status":0} gives javascript:RainbowBridge.onComplete("12",{"status":0}); and
            // a null port becomes "null".
            webManager.callback.onResult(String.format(CALLBACK_JS_FORMAT, JSONObject.quote(String.valueOf(port)), json));
        } else {
            LogUtil.w("JsCallback", "no receiver for the response of port " + port);
        }
    }

    public static void invoke(JsCallback callback, boolean isSuccess, Object data, String message) {
        // Only code 0 counts as success: true maps to 0 and false to -1.
        invokeWithCode(callback, isSuccess ? 0 : -1, data, message);
    }

    public static void invokeJsCallback(JsCallback callback, boolean isSuccess, Object data, String message) {
        invoke(callback, isSuccess, data, message);
    }

    public static void invokeJsCallback(JsCallback callback, int code, Object data, String message) {
        invokeWithCode(callback, code, data, message);
    }

    public static void invokeWithCode(JsCallback callback, int code, Object data, String message) {
        // A null callback drops the answer silently.
        if (callback == null) {
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("status", code);
            response.put("success", code == 0);
            // A null data becomes an empty object and a null message an empty string.
            response.put("data", data == null ? new JSONObject() : data);
            response.put("msg", message == null ? "" : message);
        } catch (JSONException e) {
            // A put failure is logged, and the partly filled object is still sent.
            LogUtil.e("JsCallback", e);
        }
        callback.apply(response);
    }
}
