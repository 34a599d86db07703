/*
 * Page messages go through dispatch(String, ...), which parses and runs them in one step. Native
 * callers call parseRequest and then dispatch(ResponseCallback, ...), which runs whatever
 * currentRequest holds, so nothing else may be parsed between the two calls. Running a request
 * finds the holder instance by class name in BridgeHolder.bridge and invokes the MethodInfo's
 * reflected method with the params and a JsCallback. Any exception becomes a failed answer.
 */
package com.nearme.webview.jsbridge;

import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.webview.support.BridgeHolder;
import com.nearme.webview.support.WhiteListManager;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;

/**
 * Parses the calls that pages (through prompt or the JS interface) and React Native send, in the
 * form {@code rainbow://ClassName:port/methodName?{json params}}, checks the method against the
 * white list for the calling URL and runs it on the thread its MethodInfo asks for.
 */
public final class JsBridgeManager {
    private static final String TAG = "JsBridgeManager2";
    public static final String SCHEME = "rainbow://";

    /**
     * volatile so the double-checked lock in getInstance cannot publish a partly built instance.
     */
    private static volatile JsBridgeManager instance;

    /** The request a native caller parsed last, or null when that message was not allowed. */
    public Request currentRequest;
    /** The callback of the request a native caller parsed last. */
    public JsCallback jsCallback;

    public static final class Request {
        public final String className;
        public final String port;
        public final String methodName;
        public final JSONObject params;
        public final MethodInfo methodInfo;

        Request(String className, String port, String methodName, JSONObject params, MethodInfo methodInfo) {
            this.className = className;
            this.port = port;
            this.methodName = methodName;
            this.params = params;
            this.methodInfo = methodInfo;
        }
    }

    public static JsBridgeManager getInstance() {
        if (instance == null) {
            synchronized (JsBridgeManager.class) {
                if (instance == null) {
                    instance = new JsBridgeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Parses a message. Returns false when it is not a bridge message; when it is one but names an
     * unknown method or one the URL may not call, currentRequest is null.
     */
    public synchronized boolean parseRequest(String message, String url) {
        // Cleared first so that every early return leaves no stale request or callback behind.
        currentRequest = null;
        jsCallback = null;
        if (TextUtils.isEmpty(message) || !message.startsWith(SCHEME)) {
            return false;
        }
        String rest = message.substring(SCHEME.length());
        int slash = rest.indexOf('/');
        int colon = rest.indexOf(':');
        if (slash < 0 || colon < 0 || colon > slash) {
            return false;
        }
        String nameKey = rest.substring(0, colon);
        String port = rest.substring(colon + 1, slash);
        String methodPart = rest.substring(slash + 1);
        int query = methodPart.indexOf('?');
        String methodName = query < 0 ? methodPart : methodPart.substring(0, query);
        JSONObject params = new JSONObject();
        // Missing, empty or unparsable params leave an empty JSONObject, so the method still runs
        // rather than being rejected.
        if (query >= 0 && query + 1 < methodPart.length()) {
            try {
                params = new JSONObject(methodPart.substring(query + 1));
            } catch (Exception e) {
                LogUtil.w(TAG, "bad params for " + methodName + ": " + e.getMessage());
            }
        }
        // Built before the checks so that a rejected message still carries the port its failure
        // answer goes to.
        jsCallback = new JsCallback(null, port);
        JsBridge.getInstance();
        String className = JsBridge.resolveClassName(nameKey);
        MethodInfo methodInfo = JsBridge.getMethodInfo(nameKey, methodName);
        if (className == null || methodInfo == null) {
            LogUtil.w(TAG, "unknown js method " + nameKey + "." + methodName);
            return true;
        }
        // A known method is still refused when its priority is not allowed for the URL; the caller
        // then sees true with a null currentRequest.
        if (!WhiteListManager.isAllowed(url, methodInfo.getPriority())) {
            LogUtil.w(TAG, methodName + " is not allowed for " + url);
            return true;
        }
        currentRequest = new Request(className, port, methodName, params, methodInfo);
        return true;
    }

    /** Handles a prompt message from a page. */
    public void handle(String message, WebManager webManager, String url) {
        dispatch(message, webManager, url);
    }

    public void dispatch(String message, WebManager webManager, String url) {
        Request request;
        String port;
        // The fields are saved and restored around the parse so that a page message never
        // overwrites a request a native caller parsed but has not yet dispatched.
        synchronized (this) {
            Request savedRequest = currentRequest;
            JsCallback savedCallback = jsCallback;
            try {
                if (!parseRequest(message, url)) {
                    return;
                }
                request = currentRequest;
                // parseRequest sets jsCallback before it can return true, so the port is there
                // even when request is null.
                port = jsCallback.getPort();
            } finally {
                currentRequest = savedRequest;
                jsCallback = savedCallback;
            }
        }
        if (request == null) {
            JsCallback.invoke(new JsCallback(webManager, port), false, null, "method not allowed");
            return;
        }
        // A fresh callback bound to the WebManager, since the one built while parsing has none.
        run(request, webManager, new JsCallback(webManager, request.port));
    }

    /** Runs the request parsed last, answering through the given callback. */
    public void dispatch(ResponseCallback responseCallback, WebManager webManager, String url) {
        Request request = currentRequest;
        if (request == null) {
            return;
        }
        // currentRequest is not cleared, so calling this again runs the same request again.
        jsCallback = new JsCallback(webManager, request.port, responseCallback);
        run(request, webManager, jsCallback);
    }

    private void run(final Request request, final WebManager webManager, final JsCallback callback) {
        // A missing bridge or holder answers a failure without running anything.
        final FragmentWebBridge target = BridgeHolder.bridge == null ? null : BridgeHolder.bridge.findMethod(request.className);
        if (target == null) {
            JsCallback.invoke(callback, false, null, "no handler for " + request.className);
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // Locking on the holder keeps setFragmentWebManager and the invoke together,
                    // so a concurrent call cannot swap the WebManager while the method runs.
                    synchronized (target) {
                        target.setFragmentWebManager(webManager);
                        request.methodInfo.getMethod().invoke(target, request.params, callback);
                    }
                } catch (InvocationTargetException e) {
                    // Reports the method's own exception rather than the reflective wrapper.
                    Throwable cause = e.getCause() == null ? e : e.getCause();
                    LogUtil.e(TAG, request.methodName + " failed: " + cause);
                    JsCallback.invoke(callback, false, null, cause.getMessage());
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                    JsCallback.invoke(callback, false, null, e.getMessage());
                }
            }
        };
        // Main-thread methods run inline when already there and are posted otherwise; async
        // methods go to ThreadUtils' executor; the rest run on the calling thread.
        if (request.methodInfo.isMainThread()) {
            if (ThreadUtils.isMainThread()) {
                task.run();
            } else {
                ThreadUtils.runOnMainThread(task);
            }
        } else if (request.methodInfo.isAsync()) {
            ThreadUtils.execute(task);
        } else {
            task.run();
        }
    }

    public synchronized void clear() {
        currentRequest = null;
        jsCallback = null;
    }

    /**
     * Releases what the JS bridge holds when the main screen goes away.
     */
    public static void release() {
        JsBridgeManager.getInstance().clear();
        ThreadUtils.shutdown();
    }
}
