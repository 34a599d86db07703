/*
 * Base type for server results, holding an integer result code and a message. Its static helpers
 * verify signed server JSON and build error results by reflection from a code and a message. This
 * gives callers a result object of the expected subclass even when the request failed.
 */
package com.platform.usercenter.support.network.proto;

import com.platform.usercenter.support.network.ErrorStringProvider;

import android.util.Base64;

import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.support.security.RsaCoder;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequestResult {

    public int result;
    public String resultMsg;

    /**
     * Verifies the signed server response and returns its decoded content.
     *
     * @param obj JSONObject
     * @return decoded response, or null if the signature check fails
     */
    public static String parserServerJson(JSONObject obj) {
        // Returns null for a null object, for a missing "response" or "sign" key (the
        // JSONException is caught), or when the signature check fails.
        if (obj == null) {
            return null;
        }
        try {
            String mResponse = obj.getString("response");
            String mSign = obj.getString("sign");

            // The signature is checked against the Base64 text as received; only after it passes
            // is that text decoded and read as UTF-8.
            if (RsaCoder.doCheck(mResponse, mSign,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDpgSW5VkZ6/xvh+wMXezrOokNdiupuvuMj4RVJy44byWDupl4H37z907A26RVdFzMeyLUQB4rsDIaXdxCODlljWW+/K96uF5MsDtOFUBw7VlOclIjcYTv/YDQEul8JoXoOuy1Yf3b5sbTpTuVTcl97tAuLJ8PoGe2K7N3B1eUQqQIDAQAB")) {
                byte[] data = Base64.decode(mResponse, Base64.DEFAULT);
                mResponse = new String(data, "UTF-8");
                return mResponse;
            }
        } catch (JSONException e) {
            UCLogUtil.e("err", "catch exception = " + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            UCLogUtil.e("err", "catch exception = " + e.getMessage());
        }

        return null;
    }

    /**
     * clazz needs an accessible no-argument constructor; if instantiation fails the exception is
     * printed and null is returned, so callers must handle null.
     */
    public static <T extends BaseRequestResult> T createErrorObject(int errorCode,
                                                                    String errorMsg, Class<?> clazz) {
        T orderResult;
        try {
            // The cast checks only against BaseRequestResult, so a clazz outside that hierarchy
            // throws ClassCastException, which is not caught here.
            orderResult = (T) clazz.newInstance();
            orderResult.setResult(errorCode);
            orderResult.setResultMsg(errorMsg);
            return orderResult;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T extends BaseRequestResult> T createErrorObject(int errorCode, Class<?> clazz) {
        T orderResult;
        try {
            orderResult = (T) clazz.newInstance();
            orderResult.setResult(errorCode);
            // Unlike the other overload, the message is looked up from the error code through
            // ErrorStringProvider, using the application context.
            orderResult.setResultMsg(ErrorStringProvider.getErrorMsg(BaseApp.mContext, errorCode, ""));
            return orderResult;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

}
