/*
 * Maps bridge objects to method tables and resolves names to registered methods.
 */
package com.nearme.webview.jsbridge;

public interface JsBridgeRouter {
    JsMethodTable find(FragmentWebBridge fragmentWebBridge);

    String resolveClassName(String nameKey);

    MethodInfo getMethodInfo(String nameKey, String methodName);
}
