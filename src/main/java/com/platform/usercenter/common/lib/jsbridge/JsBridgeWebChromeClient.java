package com.platform.usercenter.common.lib.jsbridge;

import android.webkit.WebChromeClient;

/**
 * The chrome client of bridge pages; screens override onJsPrompt and hand the prompt message to
 * JsCallJava.
 */
public class JsBridgeWebChromeClient extends WebChromeClient {
}
