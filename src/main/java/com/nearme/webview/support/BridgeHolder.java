/*
 * Holds one shared JsBridgeConfig in a mutable public static field.
 */
package com.nearme.webview.support;

import com.nearme.webview.jsbridge.JsBridgeConfig;

public final class BridgeHolder {
    public static JsBridgeConfig bridge;
}
