/*
 * Maps a card-presence check into an "eid_state" value, always sent with result code 0. A present
 * card gives 20 when WalletPrefs marks the eID opened and 4 otherwise; an absent card or null
 * result gives 0. An error gives 18.
 */
package com.nearme.eid.core.job;

import cn.telvotec.service.RespParams;

import com.alibaba.fastjson.JSONObject;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.eid.core.EidCallback;
import com.nearme.wallet.pref.WalletPrefs;

final class EidStateCallback implements EidCallback {
    final EidSignEngine engine;
    final EidCallback callback;

    EidStateCallback(EidSignEngine engine, EidCallback callback) {
        this.engine = engine;
        this.callback = callback;
    }

    @Override
    public void onResult(Object arg) {
        Boolean isExist = (Boolean) arg;
        RespParams resultParams;
        int state = 0;
        if (isExist != null && isExist) {
            // The opened flag comes from stored preferences written by EidSignEngine's status
            // listener, not from the card itself.
            boolean cardOpened = WalletPrefs.isEidOpened();

            if (cardOpened) {
                state = 20;

            } else {
                state = 4;
            }
        } else {
            state = 0;
        }


        // For example, a present but unopened card yields the message {"eid_state":4}.
        JSONObject respObject = new JSONObject();
        respObject.put("eid_state", state);
        resultParams = new RespParams(0, respObject.toJSONString());
        LogUtil.d("EidSignEngineModelImpl", "eIDAvailable---resultParams:" + resultParams);
        callback.onResult(resultParams);
    }

    @Override
    public void onError(String code, String msg) {
        JSONObject respObject = new JSONObject();
        respObject.put("eid_state", 18);
        RespParams respParams = new RespParams(0, respObject.toJSONString());
        LogUtil.d("EidSignEngineModelImpl", "eIDAvailable---resultParams:" + respParams);
        callback.onResult(respParams);
    }
}
