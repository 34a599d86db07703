package com.nearme.webview.jsbridge;

import java.util.ArrayList;
import java.util.List;

/**
 * A named set of JS method holders (JSCommondMethod, RechargeNativeMethod, ...) that the pages may
 * call; the version goes into the WebView's user agent.
 */
public class JsBridgeConfig {
    public String name;
    public int type;
    public int version = 1;
    public final List<FragmentWebBridge> methods = new ArrayList<>();

    public void addMethod(FragmentWebBridge method) {
        methods.add(method);
    }

    public FragmentWebBridge getMethod(int index) {
        return methods.get(index);
    }

    public FragmentWebBridge findMethod(String className) {
        for (FragmentWebBridge method : methods) {
            if (method.getClass().getName().equals(className)) {
                return method;
            }
        }
        return null;
    }
}
