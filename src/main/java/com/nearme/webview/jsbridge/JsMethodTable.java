/*
 * Per-bridge table that looks up MethodInfo by method name.
 */
package com.nearme.webview.jsbridge;

public interface JsMethodTable {
    MethodInfo findMethod(String methodName);

    void bind();
}
