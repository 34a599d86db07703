/*
 * Dispatches a page's prompt message to a registered static bridge method. register stores each
 * method under two keys, its class-qualified name and its bare name. call parses the message's
 * host, port, path and JSON query, looks the method up, and posts the reflective invocation to the
 * main thread. A missing method or an exception thrown during the call is reported back to the
 * page through JsCallback with success false.
 */
package com.platform.usercenter.common.lib.jsbridge;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs a bridge call a page makes through a prompt. The message is
 * "rainbow://ClassName:port/methodName?{json}": the registered method of that name is called on
 * the main thread with the page's web view, the JSON (or null), a JsCallback for the port and the
 * screen's handler.
 */
public class JsCallJava {
    private static final String SCHEME = "rainbow";
    /**
     * Shared by all instances and guarded by the class lock in register and find.
     */
    private static final Map<String, Method> METHODS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static JsCallJava newInstance() {
        return new JsCallJava();
    }

    static synchronized void register(Class<?> clazz, Method method) {
        method.setAccessible(true);
        METHODS.put(clazz.getSimpleName() + "/" + method.getName(), method);
        // The bare-name key lets a call resolve even when its host names another class; a later
        // method with the same name replaces this entry.
        METHODS.put(method.getName(), method);
    }

    private static synchronized Method find(String className, String methodName) {
        Method method = METHODS.get(className + "/" + methodName);
        return method != null ? method : METHODS.get(methodName);
    }

    public void call(final WebView webView, final Handler handler, String message) {
        if (webView == null || TextUtils.isEmpty(message) || !message.startsWith(SCHEME + "://")) {
            return;
        }
        Uri uri = Uri.parse(message);
        String className = uri.getHost();
        // getPort returns -1 when the message has no port, so the callback then answers on port
        // "-1".
        String port = String.valueOf(uri.getPort());
        String path = uri.getPath();
        final String methodName = path == null ? "" : path.replace("/", "");
        int query = message.indexOf('?');
        JSONObject data = null;
        // A '?' as the last character leaves no JSON, so data stays null; unparseable JSON also
        // yields null rather than failing the call.
        if (query >= 0 && query < message.length() - 1) {
            try {
                data = new JSONObject(message.substring(query + 1));
            } catch (JSONException e) {
                data = null;
            }
        }
        final Method method = find(className, methodName);
        final JsCallback callback = new JsCallback(webView, port);
        if (method == null) {
            JsCallback.invokeJsCallback(callback, false, null, "method not found: " + methodName);
            return;
        }
        final JSONObject params = data;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The receiver is null because inject registers only static methods; the
                    // arguments follow the four-parameter order the annotation describes.
                    method.invoke(null, webView, params, callback, handler);
                } catch (Exception e) {
                    JsCallback.invokeJsCallback(callback, false, null, String.valueOf(e.getMessage()));
                }
            }
        });
    }
}
