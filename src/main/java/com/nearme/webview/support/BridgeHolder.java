package com.nearme.webview.support;

import com.nearme.webview.jsbridge.JsBridge2;

public final class BridgeHolder {
    public static JsBridge2 bridge;
}
