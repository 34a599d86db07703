/*
 * Exposes one method to page script, which forwards each message to the shared JsBridgeManager
 * together with the WebManager and the fragment's current URL.
 */
package com.nearme.webview.web;

import android.webkit.JavascriptInterface;

import com.nearme.webview.jsbridge.JsBridgeManager;
import com.nearme.webview.jsbridge.WebManager;

import java.lang.ref.WeakReference;

/**
 * The JS interface ("RainbowBridgeEx") through which a page sends bridge calls without prompt().
 */
final class JsBridgeInterface {
    private final WebManager webManager;
    /**
     * Weak, so the WebView holding this object does not keep a closed fragment alive; once it is
     * cleared, invoke drops messages.
     */
    private final WeakReference<FragmentWebLoadingBase> fragmentRef;

    JsBridgeInterface(WebManager webManager, FragmentWebLoadingBase fragment) {
        this.webManager = webManager;
        this.fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * The WebView calls this on its own background thread, not the main thread.
     */
    @JavascriptInterface
    public void invoke(String message) {
        FragmentWebLoadingBase fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        JsBridgeManager.getInstance().handle(message, webManager, fragment.getUrl());
    }
}
