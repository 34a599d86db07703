/*
 * Queries the user's sign-in status and credit amount and reports it to a CreditCallback as a JSON
 * string. GetSginStatusAndAmountParams signs itself in its constructor, request posts its JSON
 * body, and the reply goes through a UCCommonResponse whose parserData hook builds a
 * GetSignStatusAndAmountResult. A successful reply with data reaches onSuccess with code 200 and
 * the amount, todayStatus and expiredAmount rebuilt as JSON. Each failure path, whether a network
 * error or an unsuccessful reply, reaches onFailed with code 4000 and a message.
 */
package com.heytap.uccreditlib.parser;

import android.content.Context;
import android.os.Build;

import com.privevik.BaseRequestParam;
import com.privevik.TextBuilder;
import com.heytap.accountsdk.net.security.OKHttpUtils;
import com.heytap.accountsdk.net.security.callback.Callback;
import com.heytap.uccreditlib.CreditCallback;
import com.heytap.uccreditlib.R;
import com.heytap.uccreditlib.helper.CreditConstants;
import com.heytap.usercenter.accountsdk.http.UCCommonResponse;
import com.platform.usercenter.annotation.NoProguard;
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

public class GetSignStatusAndAmountProtocol {
    @Path(path = "query/v2/sign-info")
    static class GetSginStatusAndAmountParams extends BaseRequestParam {
        public String appPackage;
        public String country;
        public String imei;
        public String model;
        @NoSign
        public String sign;
        public String token;
        public long timestamp;

        /**
         * Signing runs last, after all other fields including timestamp are set, because
         * signWithAnnotation is given this finished object. Each instance carries the time of its
         * own construction.
         */
        public GetSginStatusAndAmountParams(String token, String appPackage, String imei) {
            this.token = token;
            this.appPackage = appPackage;
            this.imei = imei;
            this.country = CreditConstants.buzRegion;
            this.timestamp = System.currentTimeMillis();
            this.model = Build.MODEL;
            this.sign = UCUtils.md5Hex(UCSignHelper.signWithAnnotation(this));
        }

        /**
         * callback must be non-null, since every outcome calls it without a check. context is used
         * only for the fallback error text.
         */
        public static void request(final Context context, String token, String appPackage, String imei, final CreditCallback callback) {
            GetSginStatusAndAmountParams params = new GetSginStatusAndAmountParams(token, appPackage, imei);
            OKHttpUtils.post().url(params.getUrl()).content(toJson(params)).build().execute(new Callback<UCCommonResponse<GetSignStatusAndAmountResult>>() {
                @Override
                public final void onBefore(Request request, String requestId) {
                    super.onBefore(request, requestId);
                }

                @Override
                public final void onError(Call call, Exception e, String requestId) {
                    // The exception's own message is used first; the localized connection-failed
                    // string is used only when no exception is given.
                    if (e != null) {
                        callback.onFailed(4000, e.getMessage());
                    } else {
                        callback.onFailed(4000, context.getString(R.string.dialog_net_error_conncet_failed));
                    }
                }

                @Override
                public final void onResponse(UCCommonResponse<GetSignStatusAndAmountResult> result, String requestId) {
                    // Failure covers a null response, a response without data, or one whose
                    // isSuccess is false. When a response is present, the message comes from its
                    // error field.
                    if (result == null || result.data == null || !result.isSuccess()) {
                        if (result != null) {
                            callback.onFailed(4000, result.error.message);
                        } else {
                            callback.onFailed(4000, context.getString(R.string.dialog_net_error_conncet_failed));
                        }
                    } else {
                        // The result class defines only a static toString(result), which builds
                        // the amount and status JSON passed here.
                        callback.onSuccess(200, GetSignStatusAndAmountResult.toString(result.data));
                    }
                }

                // The body bytes go to an anonymous UCCommonResponse whose parserData hook maps
                // the JSONObject it receives to the result type. The returned object has the type
                // that onResponse receives.
                @Override
                public final UCCommonResponse<GetSignStatusAndAmountResult> parseNetworkResponse(Response response, String requestId) throws Exception {
                    UCCommonResponse<GetSignStatusAndAmountResult> commonResponse = new UCCommonResponse<GetSignStatusAndAmountResult>() {
                        @Override
                        public GetSignStatusAndAmountResult parserData(JSONObject json) {
                            return GetSignStatusAndAmountResult.fromJson(json);
                        }
                    };
                    return commonResponse.parseNetworkResponse(response.body().bytes());
                }
            });
        }

        /**
         * Returns the body as a string with the seven request fields, or null if a put fails. A
         * null value drops its key.
         */
        public static String toJson(GetSginStatusAndAmountParams params) {
            JSONObject json = new JSONObject();
            try {
                json.put("token", params.token);
                json.put("appPackage", params.appPackage);
                json.put("imei", params.imei);
                json.put("country", params.country);
                json.put("timestamp", params.timestamp);
                json.put("model", params.model);
                json.put("sign", params.sign);
                UCLogUtil.e("GetSginStatusAndAmountParams = " + params);
                return json.toString();
            } catch (JSONException e) {
                UCLogUtil.e(TextBuilder.createBuilder("catch exception = ").append(e.getMessage()).toString());
                return null;
            }
        }

        /**
         * Holder for the three reply values that onSuccess reports. fromJson fills it from the
         * reply, and toString turns it back into JSON.
         */
        static class GetSignStatusAndAmountResult implements NoProguard {
            public int amount;
            public int expiredAmount;
            public boolean todayStatus;

            public GetSignStatusAndAmountResult() {
            }

            /**
             * A null object returns null. The reads run in the order amount, todayStatus,
             * expiredAmount. A JSONException from one of them is only printed, so the result still
             * comes back with the fields read before the failure and defaults (0 or false) for the
             * rest.
             */
            public static GetSignStatusAndAmountResult fromJson(JSONObject result) {
                GetSignStatusAndAmountResult amountResult;
                if (result != null) {
                    amountResult = new GetSignStatusAndAmountResult();
                    try {
                        amountResult.amount = UCUtils.getjsonInt(result, "amount");
                        amountResult.todayStatus = UCUtils.getjsonBoolean(result, "todayStatus");
                        amountResult.expiredAmount = UCUtils.getjsonInt(result, "expiredAmount");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    amountResult = null;
                }
                return amountResult;
            }

            /**
             * Builds a JSON string with the three fields. For example, amount 5, todayStatus true
             * and expiredAmount 0 give an object with "amount":5, "todayStatus":true and
             * "expiredAmount":0. A null result or a failed put returns null.
             */
            public static String toString(GetSignStatusAndAmountResult result) {
                if (result != null) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("amount", result.amount);
                        json.put("todayStatus", result.todayStatus);
                        json.put("expiredAmount", result.expiredAmount);
                        return json.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                return null;
            }
        }
    }
}
