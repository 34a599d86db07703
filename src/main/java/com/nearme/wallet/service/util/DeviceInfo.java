/*
 * Converts a ResultData into the service's JSON answer under the keys resultCode, resultMsg and
 * data; fastjson's toJSONString leaves out keys whose value is null.
 */
package com.nearme.wallet.service.util;

import com.alibaba.fastjson.JSONObject;
import com.nearme.wallet.service.model.ResultData;

/**
 * The car-key service's answer format.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static String toResultString(ResultData resultData) {
        JSONObject json = new JSONObject();
        json.put("resultCode", resultData.getResultCode());
        json.put("resultMsg", resultData.getResultMsg());
        json.put("data", resultData.getData());
        return json.toJSONString();
    }
}
