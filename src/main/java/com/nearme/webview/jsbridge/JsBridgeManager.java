package com.nearme.webview.jsbridge;

/**
 * Releases what the JS bridge holds when the main screen goes away.
 */
public final class JsBridgeManager {

    public static void release() {
        JsBridgeManager2.getInstance().clear();
        ThreadUtils.shutdown();
    }
}
