package com.platform.oms.webplus;

import android.os.Handler;
import android.webkit.WebView;
import com.platform.usercenter.common.lib.jsbridge.JsCallback;
import org.json.JSONObject;

/**
 * Registers the JS bridge methods of the OAuth pages.
 */
public interface JSMethodInterface {
    void getToken(WebView webView, JSONObject param, JsCallback jsCallback, Handler uiHandler);

    void statisticsDCS(WebView webView, JSONObject param, JsCallback jsCallback, Handler uiHandler);
}
