/*
 * Forwards the JavaScript-bridge calls getToken and statisticsDCS to whichever JSMethodInterface
 * implementation was last passed to registerJS, through one lazily created shared instance. Until
 * an implementation is registered, both calls return without doing anything, and the callback is
 * not invoked.
 */
package com.platform.oms.webplus;

import android.os.Handler;
import android.webkit.WebView;

import com.platform.usercenter.common.lib.jsbridge.JsCallback;

import org.json.JSONObject;

public class CommonRegisterManager implements JSMethodInterface {

    private JSMethodInterface mJSMethodInterfaceImpl;
    private static CommonRegisterManager sInstance;

    private CommonRegisterManager() {
    }

    public static CommonRegisterManager getInstance() {
        if (sInstance == null) {
            sInstance = new CommonRegisterManager();
        }
        return sInstance;
    }

    /**
     * Replaces any earlier implementation; passing null turns both forwarding methods back into
     * no-ops.
     */
    public void registerJS(JSMethodInterface jsMethodInterfaceImpl) {
        mJSMethodInterfaceImpl = jsMethodInterfaceImpl;
    }

    @Override
    public void getToken(WebView webView, JSONObject param, JsCallback jsCallback, Handler uiHandler) {
        if (mJSMethodInterfaceImpl != null) {
            mJSMethodInterfaceImpl.getToken(webView, param, jsCallback, uiHandler);
        }
    }

    @Override
    public void statisticsDCS(WebView webView, JSONObject param, JsCallback jsCallback, Handler uiHandler) {
        if (mJSMethodInterfaceImpl != null) {
            mJSMethodInterfaceImpl.statisticsDCS(webView, param, jsCallback, uiHandler);
        }
    }
}
