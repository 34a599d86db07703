/*
 * Fetches the sign-in rule text. request looks up the token through CreditsHelper and builds a
 * signed GetSignRuleParam, requestTask posts its JSON body, and the reply body is decoded as UTF-8
 * and read by GetSignRuleResult.fromJson. The caller's UCRequestCallBack gets onReqStart before
 * sending, then onReqFinish with the parsed result, or with null on an error. The reply is read
 * without a common response wrapper, so result, resultMsg and data all come from the top level of
 * the body.
 */
package com.heytap.uccreditlib.parser;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.privevik.BaseRequestParam;
import com.heytap.accountsdk.net.security.OKHttpUtils;
import com.heytap.accountsdk.net.security.callback.Callback;
import com.heytap.uccreditlib.helper.CreditConstants;
import com.heytap.uccreditlib.helper.CreditsHelper;
import com.heytap.usercenter.accountsdk.http.UCBaseResult;
import com.heytap.usercenter.accountsdk.http.UCRequestCallBack;
import com.platform.usercenter.annotation.NoSign;
import com.platform.usercenter.annotation.Path;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.tools.UCUtils;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSignRuleProtocol {
    /**
     * context must be non-null, since its package name is read and it is passed to
     * CreditsHelper.getToken before any check.
     */
    public static void request(Context context, String imei, UCRequestCallBack<GetSignRuleResult> callback) {
        requestTask(GetSignRuleParam.buildParams(context, CreditsHelper.getToken(context, CreditConstants.APP_CODE), context.getPackageName(), imei), callback);
    }

    public static void requestTask(GetSignRuleParam param, final UCRequestCallBack<GetSignRuleResult> callback) {
        // A null param returns silently, so the callback hears nothing at all.
        if (param == null) {
            return;
        }
        OKHttpUtils.post().url(param.getUrl()).content(GetSignRuleParam.toJSON(param)).build().execute(new Callback<GetSignRuleResult>() {
            @Override
            public final void onBefore(Request request, String requestId) {
                super.onBefore(request, requestId);
                if (callback != null) {
                    callback.onReqStart();
                }
            }

            // On error the callback is finished with a null result.
            @Override
            public final void onError(Call call, Exception e, String requestId) {
                if (callback != null) {
                    callback.onReqFinish(null);
                }
            }

            @Override
            public final void onResponse(GetSignRuleResult result, String requestId) {
                if (callback != null) {
                    callback.onReqFinish(result);
                }
            }

            @Override
            public final GetSignRuleResult parseNetworkResponse(Response response, String requestId) throws Exception {
                // The body is decoded explicitly as UTF-8 before parsing, so the platform default
                // charset plays no part.
                return GetSignRuleResult.fromJson(new String(response.body().bytes(), "utf-8"));
            }
        });
    }

    @Path(path = "query/v2/sign-rule")
    public static class GetSignRuleParam extends BaseRequestParam {
        public String appPackage;
        @NoSign
        public String country;
        public String imei;
        public String model;
        @NoSign
        public String sign;
        public long timestamp;
        public String token;

        /**
         * Fills every other field first and computes sign last from the finished object, so
         * changing any field afterwards leaves sign out of step with the body. country comes from
         * CreditConstants.buzRegion and model from Build.MODEL.
         */
        public static GetSignRuleParam buildParams(Context context, String token, String appPackage, String imei) {
            GetSignRuleParam params = new GetSignRuleParam();
            params.token = token;
            params.country = CreditConstants.buzRegion;
            params.appPackage = appPackage;
            params.imei = imei;
            params.timestamp = System.currentTimeMillis();
            params.model = Build.MODEL;
            params.sign = UCUtils.md5Hex(UCSignHelper.signWithAnnotation(params));
            return params;
        }

        /**
         * Writes all seven fields. org.json drops keys whose value is null, and the method returns
         * null if a put fails.
         */
        public static String toJSON(GetSignRuleParam params) {
            JSONObject json = new JSONObject();
            try {
                json.put("token", params.token);
                json.put("country", params.country);
                json.put("appPackage", params.appPackage);
                json.put("imei", params.imei);
                json.put("timestamp", params.timestamp);
                json.put("model", params.model);
                json.put("sign", params.sign);
                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static class GetSignRuleResult implements UCBaseResult {
        public String data;
        public int result;
        public String resultMsg;

        public String getData() {
            return this.data;
        }

        public int getResult() {
            return this.result;
        }

        public String getResultMsg() {
            return this.resultMsg;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public void setResultMsg(String resultMsg) {
            this.resultMsg = resultMsg;
        }

        @Override // com.heytap.usercenter.accountsdk.http.UCBaseResult
        public Object parseNetworkResponse(byte[] response) {
            return null;
        }

        /**
         * Reads result with optInt, which gives 0 when the key is missing or not numeric. Reads
         * resultMsg and data with optString, which gives an empty string when the key is missing,
         * so data is kept as raw text rather than parsed further. Empty or null input returns
         * null.
         */
        public static GetSignRuleResult fromJson(String result) {
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            UCLogUtil.i("GetSignRuleResult = " + String.valueOf(result));
            JSONObject json = null;
            try {
                json = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GetSignRuleResult getSignRuleResult = new GetSignRuleResult();
            getSignRuleResult.result = json.optInt("result");
            getSignRuleResult.resultMsg = json.optString("resultMsg");
            getSignRuleResult.data = json.optString("data");
            return getSignRuleResult;
        }
    }
}
