/*
 * Carries one bridge call's web view and port, and turns a result into a JsBridge.onComplete
 * script loaded into that view. The view is held weakly, so a page that is gone gets no answer.
 * The script is loaded through the main-thread handler.
 */
package com.platform.usercenter.common.lib.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * The answer channel of one bridge call: it calls the page's JsBridge.onComplete(port, result)
 * with {"success", "msg", "data"}.
 */
public class JsCallback {
    private static final String CALLBACK_JS_FORMAT = "javascript:JsBridge.onComplete(%s, %s);";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final WeakReference<WebView> mWebViewRef;
    private final String mPort;

    public JsCallback(WebView webView, String port) {
        mWebViewRef = new WeakReference<>(webView);
        mPort = port;
    }

    public String getPort() {
        return mPort;
    }

    /** Answers the call; a callback whose page is gone answers nothing. */
    public static void invokeJsCallback(JsCallback callback, boolean isSuccess, JSONObject data, String msg) {
        if (callback == null) {
            return;
        }
        final WebView webView = callback.mWebViewRef.get();
        if (webView == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("success", isSuccess);
            result.put("msg", msg == null ? "" : msg);
            // A null msg becomes "" and null data becomes {}, so the page always sees all three
            // keys, for example {"success":false,"msg":"","data":{}}.
            result.put("data", data == null ? new JSONObject() : data);
        } catch (JSONException e) {
            // the values are plain
        }
        // quote turns the port into a JS string literal, so port 8080 is passed to onComplete as
        // "8080".
        final String js = String.format(CALLBACK_JS_FORMAT, JSONObject.quote(callback.mPort), result.toString());
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }
}
