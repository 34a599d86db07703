/*
 * Routes JavaScript calls into the web jsbridge of the bundle this module was created for.
 * callNativeInfo looks up that bundle's running host, parses the method name as a bridge request
 * against the fixed rn_default_url, and dispatches it through the host's WebManager; results and
 * errors come back through a ResponseCallback that settles the JavaScript promise. Requests that
 * are not allowed, names that are not bridge messages, and thrown errors are each answered through
 * JsCallback with a failure message.
 */
package com.nearme.rn.modules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.rn.bundle.AppBundleManager;
import com.nearme.rn.bundle.ReactBundleHost;
import com.nearme.rn.bundle.ReactManagerFactory;
import com.nearme.webview.jsbridge.JsCallback;
import com.nearme.webview.jsbridge.JsBridgeManager;
import com.nearme.webview.jsbridge.ResponseCallback;
import com.nearme.webview.jsbridge.WebManager;

public class WalletNativeModule extends ReactContextBaseJavaModule {
    /**
     * Fixed at construction; it selects which bundle host's bridge handles the calls.
     */
    private String bundleName;

    public WalletNativeModule(ReactApplicationContext reactAppContext,String bundleName) {
        super(reactAppContext);
        this.bundleName = bundleName;
    }

    @Override
    public String getName() {
        return "NativeAdapterModule";
    }

    @ReactMethod
    public void callNativeInfo(final String methodName,final Promise promise){
        //runtime bundle
        ReactBundleHost host = AppBundleManager.getInstance().getBundleRuntime(bundleName);
        // Without a running host, a bridge on it, or an active catalyst instance, the promise is
        // never settled.
        if (host != null && host.jsBridge != null
                && getReactApplicationContext() != null
                && getReactApplicationContext().hasActiveCatalystInstance()
                ) {
            // Adapts bridge results to the promise: data resolves it and a throwable rejects it.
            ResponseCallback callbackJs = new ResponseCallback() {
                @Override
                public void onResult(String data) {
                    LogUtil.d("reactnative", "ReactContextBaseJavaModule   callbackJs: ====== " + data);
                    promise.resolve(data);
                }

                @Override
                public void onError(Throwable t) {
                    promise.reject(t);
                    LogUtil.d("reactnative", "ReactContextBaseJavaModule S onFail: ====== " + methodName);
                }
            };

            WebManager jsBridge = host.jsBridge;
            JsBridgeManager jsBridgeManager = JsBridgeManager.getInstance();

            try {
                // A true result means the name parsed as a bridge message; a null currentRequest
                // afterwards is then answered as a method not allowed for the fixed URL.
                if (jsBridgeManager.parseRequest(methodName, "rn_default_url")) {
                    if (jsBridgeManager.currentRequest == null) {
                        LogUtil.d("url not Allowed");
                        JsCallback.invokeJsCallback(new JsCallback(jsBridge, null, callbackJs), false, null, "method not allowed");
                    } else {
                        jsBridgeManager.dispatch(callbackJs, jsBridge, "rn_default_url");
                    }
                } else {
                    JsCallback.invokeJsCallback(new JsCallback(jsBridge, null, callbackJs), false, null, "not a bridge message");
                }
            } catch (Throwable err) {
                if (LogUtil.getDecideResult()) {
                    err.printStackTrace();
                } else {
                    LogUtil.e("JsCallJava err:" + err.getMessage());
                }
                // Any throwable from parsing or dispatch is logged and passed back to JavaScript
                // as a failure carrying its message.
                JsCallback.invokeJsCallback(new JsCallback(jsBridge, null, callbackJs), false, null, err.getMessage());
            }
            // This check runs after dispatch and only chooses which log line is written.
            if (ReactManagerFactory.isAllowedMethod(methodName)) {
                LogUtil.w("reactnative", "run on UI Thread ============");
                return;
            }
            LogUtil.w("reactnative", "run on new Thread ============");

        }
    }

}
