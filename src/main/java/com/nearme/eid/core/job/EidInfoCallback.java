/*
 * Turns a secure-element ID info result into a RespParams for the waiting callback. The success
 * path copies seven SeIDInfo fields into an EidInfo and serialises it under an "eidinfo" key. It
 * reports code 0 when that JSON exists and 101 when it does not; errors are logged and also
 * reported as 101.
 */
package com.nearme.eid.core.job;

import android.text.TextUtils;

import cn.telvotec.service.RespParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.eid.core.EidCallback;
import com.nearme.eid.domain.EidInfo;
import com.ixlano.eidapi.SeIDInfo;

final class EidInfoCallback implements EidCallback {
    final EidSignEngine engine;
    final EidCallback callback;

    EidInfoCallback(EidSignEngine engine, EidCallback callback) {
        this.engine = engine;
        this.callback = callback;
    }

    @Override
    public void onResult(Object arg0) {
        String eidInfoStr = "";
        SeIDInfo seIDInfo = (SeIDInfo) arg0;
        // A null SeIDInfo skips this block, so eidInfoStr stays empty and the result code below
        // becomes 101.
        if (seIDInfo != null) {
            EidInfo eidInfo = new EidInfo();
            eidInfo.setIdcarrier(seIDInfo.getIdCarrier());
            eidInfo.setIssuerOrg(seIDInfo.getIssuerOrg());
            eidInfo.setCarrierType(seIDInfo.getCarrierType());
            eidInfo.setCosVersion(seIDInfo.getCosVersion());
            eidInfo.setFwVersion(seIDInfo.getFwVersion());
            eidInfo.setAppletVersion(seIDInfo.getAppletVersion());
            eidInfo.setDeveloper(seIDInfo.getDeveloper());
            LogUtil.d("EidSignEngineModelImpl", "geteIDInfo2:" + eidInfo.toString());
            // Converting a plain bean to JSON yields a JSONObject, which the cast relies on.
            // Wrapping it gives {"eidinfo":{...}}.
            JSONObject eidInfoObj = (JSONObject) JSON.toJSON(eidInfo);
            JSONObject parentResultObj = new JSONObject();
            parentResultObj.put("eidinfo", eidInfoObj);
            eidInfoStr = parentResultObj.toJSONString();
        }

        int resultCode = TextUtils.isEmpty(eidInfoStr) ? 101 : 0;
        RespParams respParams = new RespParams(resultCode, eidInfoStr);
        LogUtil.d("EidSignEngineModelImpl", "geteIDInfo:" + respParams.toString());
        callback.onResult(respParams);
    }

    @Override
    public void onError(String code, String msg) {
        String eidInfoStr = "";
        LogUtil.d("EidSignEngineModelImpl", "geteIDInfo---fail---code:" + code + "---msg:" + msg);
        // eidInfoStr is always empty here, so every error is reported as code 101 with an empty
        // message.
        int resultCode = TextUtils.isEmpty(eidInfoStr) ? 101 : 0;
        RespParams respParams = new RespParams(resultCode, eidInfoStr);
        LogUtil.d("EidSignEngineModelImpl", "geteIDInfo:" + respParams.toString());
        callback.onResult(respParams);
    }
}
