/*
 * Forwards a metro-map choice from a web page as a KeyValue event on the default EventBus and
 * answers the page with a success or failure flag.
 */
package com.nearme.wallet.web.js;

import android.text.TextUtils;

import com.nearme.event.KeyValue;
import com.nearme.webview.jsbridge.FragmentWebBridge;
import com.nearme.webview.jsbridge.JsCallback;
import com.nearme.webview.jsbridge.WebManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class JSMetroMapMethod extends FragmentWebBridge {

    public void metroMap(JSONObject jsonObject, JsCallback callback) {
        // A null argument object returns with no reply. The request fails only when both value and
        // type are empty, so either one alone is posted with the other as an empty string.
        if (jsonObject != null) {
            String endStation = jsonObject.optString("value");
            String keyType = jsonObject.optString("type");
            if (TextUtils.isEmpty(endStation) && TextUtils.isEmpty(keyType)) {
                JsCallback.invokeJsCallback(callback, false, null, null);
            } else {
                EventBus.getDefault().post(new KeyValue(keyType, endStation));
                JsCallback.invokeJsCallback(callback, true, null, null);
            }
        }
    }

    @Override
    public void setFragmentWebManager(WebManager manager) {
        this.fragmentWebManager = manager;
    }
}
