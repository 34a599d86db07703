/*
 * Holds the callback type through which a recognized ID card result is handed on as a JSONObject.
 */
package com.nearme.wallet.bank.IdCardTestDemo;

import org.json.JSONObject;

/**
 * @Description :身份证识别 回调
 */
public final class IdCardResultHolder {

    public interface ResultCallback {
        void onResult(JSONObject result);
    }
}
