/*
 * Builds the JSON text of device identifiers: IMEI, Android ID, model, and the GUID, OUID and DUID
 * open ids. Each value comes from UCDeviceInfoUtil or OpenIDHelper.
 */
package com.platform.usercenter.common.security;

import android.content.Context;

import com.platform.usercenter.common.util.OpenIDHelper;
import com.platform.usercenter.common.util.UCDeviceInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device facts sent encrypted in the X-Security header.
 */
public class DeviceSecurityHeader {
    private DeviceSecurityHeader() {
    }

    public static String getDeviceSecurityHeader(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("imei", UCDeviceInfoUtil.getOSIMEI(context));
            json.put("androidId", UCDeviceInfoUtil.getAndroidId(context));
            json.put("model", UCDeviceInfoUtil.getModel());
            json.put("guid", OpenIDHelper.getGUID());
            json.put("ouid", OpenIDHelper.getOUID());
            json.put("duid", OpenIDHelper.getDUID());
        } catch (JSONException e) {
            // Returning "" rather than the partly filled object means a caller gets either every
            // key or none.
            return "";
        }
        return json.toString();
    }
}
