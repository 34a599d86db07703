/*
 * Native methods that page JavaScript reaches through the bridge: JSInterface registers this class
 * with NativeMethodInjectHelper and forwards page calls through JsCallJava. Each method answers
 * through JsCallback.invokeJsCallback with a success flag and a JSON payload, and the
 * String-returning ones also return that payload or value directly. No state is kept here; device,
 * identity, header and account data are read from shared helpers at call time.
 */
package com.heytap.uccreditlib.web;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.heytap.uccreditlib.helper.CreditConstants;
import com.heytap.uccreditlib.utils.HeyTapActionProvider;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.platform.usercenter.app.UCRuntimeEnvironment;
import com.platform.usercenter.common.helper.ApkInfoHelper;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.jsbridge.JSBridgeInterface;
import com.platform.usercenter.common.lib.jsbridge.JsCallback;
import com.platform.usercenter.common.security.UCDefaultBizHeader;
import com.platform.usercenter.common.security.UCHeaderHelperV1;
import com.platform.usercenter.common.security.UCHeaderHelperV2;
import com.platform.usercenter.common.util.OpenIDHelper;
import com.platform.usercenter.common.util.SystemInfoHelper;
import com.platform.usercenter.common.util.UCDeviceInfoUtil;
import com.platform.usercenter.tools.MD5Util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSCommondMethod {
    /**
     * Builds one JSON snapshot of device identifiers, locale, package and version. On success it
     * sends the object with true and returns its string. Any exception while building skips the
     * success callback, sends false with null data and returns an empty string.
     */
    @JSBridgeInterface
    public static String getClientContext(WebView webView, JSONObject jsonRequest, JsCallback callback,
                                          Handler handler) {
        try {
            Context context = webView.getContext();
            JSONObject jsonObject = new JSONObject();
            // "imei" always carries the raw value, while "imei1" carries it MD5-hashed when sIsExp
            // is set; otherwise the two fields match.
            jsonObject.put("imei", UCDeviceInfoUtil.getOSIMEI(context));
            String imei = UCDeviceInfoUtil.getOSIMEI(context);
            // The empty check stops an empty IMEI from being hashed into a non-empty digest, so
            // the page can still see that the value is missing.
            if (UCRuntimeEnvironment.sIsExp && !TextUtils.isEmpty(imei)) {
                imei = MD5Util.md5Hex(imei);
            }
            jsonObject.put("imei1", imei);
            jsonObject.put("APID", OpenIDHelper.getAPID());
            jsonObject.put("GUID", OpenIDHelper.getGUID());
            jsonObject.put("AUID", OpenIDHelper.getAUID());
            jsonObject.put("DUID", OpenIDHelper.getDUID());
            jsonObject.put("OUID", OpenIDHelper.getOUID());
            jsonObject.put("model", UCDeviceInfoUtil.getModel());
            jsonObject.put("serial", UCDeviceInfoUtil.getSerialNum());
            // deviceId repeats the same raw IMEI sent under "imei".
            jsonObject.put("deviceId", UCDeviceInfoUtil.getOSIMEI(context));
            jsonObject.put("mac", UCDeviceInfoUtil.getMacAddress(context));
            // The field name comes from the decoded key string, not a literal.
            jsonObject.put(HeyTapActionProvider.getOsVersion(), SystemInfoHelper.getOsVersion());
            jsonObject.put("romBuildDisplay", UCDeviceInfoUtil.getRomBuildDisplay());
            jsonObject.put(HeyTapActionProvider.getIsBrandExp(), UCRuntimeEnvironment.sIsExp);
            jsonObject.put("packagename", context.getPackageName());
            // Both package fields hold this WebView context's own package name.
            jsonObject.put("fromPackageName", context.getPackageName());
            jsonObject.put("appVersion", ApkInfoHelper.getVersionCode(context));
            //地区与语言
            jsonObject.put("language", UCDeviceInfoUtil.getLanguage());
            jsonObject.put("languageTag", UCDeviceInfoUtil.getLanguageTag());
            // The callback fires before the return, so the page receives the same data both
            // through the callback and as the return string.
            JsCallback.invokeJsCallback(callback, true, jsonObject, null);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsCallback.invokeJsCallback(callback, false, null, null);
        return "";
    }

    /**
     * The shared biz object is first passed to UCHeyTapCommonProvider V2 buildHeader, whose own
     * return value is not read. Only the map produced by the V1 buildHeader call is copied into
     * the JSON sent to the page.
     */
    @JSBridgeInterface
    public static String getHeaderJson(WebView webView, JSONObject jsonRequest, JsCallback callback,
                                       Handler handler) {
        try {
            JSONObject header = new JSONObject();
            UCDefaultBizHeader biz = new UCDefaultBizHeader();
            UCHeaderHelperV2.buildHeader(BaseApp.mContext, biz);
            Map<String, String> headerMap = UCHeaderHelperV1.buildHeader(BaseApp.mContext, biz);
            // A null or empty map still yields an empty object that is reported as success.
            if (headerMap != null && headerMap.size() > 0) {
                for (String key : headerMap.keySet()) {
                    header.put(key, headerMap.get(key));
                }
            }
            JsCallback.invokeJsCallback(callback, true, header, null);
            return header.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsCallback.invokeJsCallback(callback, false, null, null);
        return "";
    }

    @JSBridgeInterface
    public static String getToken(WebView webView, JSONObject jsonRequest, JsCallback callback,
                                  Handler handler) {
        // This call sits outside the try, so an exception from AccountAgent.getToken is not caught
        // here and no callback is sent.
        String token = AccountAgent.getToken(webView.getContext(), CreditConstants.APP_CODE);
        JSONObject callJson = new JSONObject();
        try {
            callJson.put("token", token);
            JsCallback.invokeJsCallback(callback, true, callJson, null);
        } catch (JSONException e) {
            e.printStackTrace();
            JsCallback.invokeJsCallback(callback, false, null, null);
        }
        return token;
    }

    @JSBridgeInterface
    public static void isSupportAccountCountry(WebView webView, JSONObject jsonRequest, JsCallback callback,
                                  Handler handler) {
        // Whatever JsCommData returns is passed straight through as the data, and the call is
        // always reported as successful.
        JsCallback.invokeJsCallback(callback, true, JsCommData.isSupportAccountCountry(), null);
    }

    @JSBridgeInterface
    public static void reqAccountCountry(WebView webView, JSONObject jsonRequest, JsCallback callback,
                                  Handler handler) {
        JSONObject jsonObject = JsCommData.getCountryAndRouter();
        // A null result from getCountryAndRouter is reported as a failure with no data.
        if (null != jsonObject){
            JsCallback.invokeJsCallback(callback,true,jsonObject,null);
        } else {
            JsCallback.invokeJsCallback(callback,false,null,null);
        }
    }
}
