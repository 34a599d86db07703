/*
 * Builds, signs and posts a request for a user's sign-in status, then turns the JSON reply into a
 * GetSignStatusResult. buildParams fills GetSignStatusParams and computes its sign field from the
 * other fields, so every field must be set before that last step. requestTask serialises those
 * params with toJSON and posts them to the params' URL. It reports progress through a
 * UCRequestCallBack: onReqStart first, then onReqFinish with either the parsed wrapper or null on
 * a network error.
 */
package com.heytap.uccreditlib.parser;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.privevik.BaseParam;
import com.privevik.TextBuilder;
import com.heytap.accountsdk.net.security.OKHttpUtils;
import com.heytap.accountsdk.net.security.callback.Callback;
import com.heytap.uccreditlib.helper.CreditConstants;
import com.heytap.usercenter.accountsdk.http.UCBaseResult;
import com.heytap.usercenter.accountsdk.http.UCRequestCallBack;
import com.platform.usercenter.annotation.Path;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Utilities;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSignStatusProtocol {

    /**
     * Holds the reply fields; they are filled only by fromJson, and missing numeric fields stay at
     * 0.
     */
    public static class GetSignStatusResult implements UCBaseResult {
        public int amount;
        public int expiredAmount;
        public boolean todayStatus;

        @Override
        public Object parseNetworkResponse(byte[] bytes) {
            return null;
        }

        /**
         * Returns null for a null or empty string or for malformed JSON, so callers must
         * null-check; optInt gives 0 for an absent or non-numeric amount.
         */
        public static GetSignStatusResult fromJson(String json) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            try {
                UCLogUtil.i("GetSignStatusResult = " + json);
                JSONObject jsonObject = new JSONObject(json);
                GetSignStatusResult getSignStatusResult = new GetSignStatusResult();
                getSignStatusResult.amount = jsonObject.optInt("amount");
                getSignStatusResult.expiredAmount = jsonObject.optInt("expiredAmount");
                // Unlike the counts, todayStatus is required: if it is missing or not a boolean,
                // getBoolean throws and the whole result becomes null.
                getSignStatusResult.todayStatus = jsonObject.getBoolean("todayStatus");
                return getSignStatusResult;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Request body for the status query; the sign field is derived from the other declared fields
     * through reflection, so adding a field here changes the signature.
     */
    @Path(path = "query/v2/sign-info")
    public static class GetSignStatusParams extends BaseParam {
        public String appPackage;
        public String country;
        public String imei;
        public String model;
        public String sign;
        public long timestamp;
        public String token;

        /**
         * The context argument is not read. The sign must be computed last, because
         * signWithAnnotation reads the fields already assigned above it.
         */
        public static GetSignStatusParams buildParams(Context context, String token, String appPackage, String imei) {
            GetSignStatusParams getSignStatusParams = new GetSignStatusParams();
            getSignStatusParams.token = token;
            getSignStatusParams.country = CreditConstants.buzRegion;
            getSignStatusParams.appPackage = appPackage;
            getSignStatusParams.imei = imei;
            getSignStatusParams.timestamp = System.currentTimeMillis();
            getSignStatusParams.model = Build.MODEL;
            // For example, with token "t", appPackage "p", imei "i", model "m" and timestamp 5,
            // the MD5 input is "appPackage=p&imei=i&model=m&timestamp=5&token=t&".
            getSignStatusParams.sign = Utilities.getMD5(signWithAnnotation(getSignStatusParams).getBytes());
            return getSignStatusParams;
        }

        /**
         * A null argument throws NullPointerException; on Android a null field value removes the
         * key, so unset fields are left out of the body.
         */
        public static String toJSON(GetSignStatusParams getSignStatusParams) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", getSignStatusParams.token);
                jsonObject.put("country", getSignStatusParams.country);
                jsonObject.put("appPackage", getSignStatusParams.appPackage);
                jsonObject.put("imei", getSignStatusParams.imei);
                jsonObject.put("timestamp", getSignStatusParams.timestamp);
                jsonObject.put("model", getSignStatusParams.model);
                jsonObject.put("sign", getSignStatusParams.sign);
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        // Collects "name=value&" for every non-empty declared field except sign and country.
        public static ArrayList<String> filterSourceList(Object obj) {
            ArrayList<String> arrayList = new ArrayList<>();
            try {
                // getDeclaredFields returns only this class's own fields, not BaseParam's, in no
                // guaranteed order, which is why the caller sorts the pairs.
                for (Field field : obj.getClass().getDeclaredFields()) {
                    // Needed so field.get can read the value whatever its access modifier.
                    field.setAccessible(true);
                    if (!TextUtils.equals(field.getName(), "sign") && !TextUtils.equals(field.getName(), "country")) {
                        Object value = field.get(obj);
                        // A field whose text is empty is skipped. The long timestamp is boxed and
                        // never null, so it is always included.
                        if (value != null && value != "" && !TextUtils.isEmpty(value.toString())) {
                            arrayList.add(field.getName() + "=" + value + "&");
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                UCLogUtil.e(TextBuilder.createBuilder("get source list IllegalArgumentException error.").append(e.getMessage()).toString());
            } catch (IllegalAccessException e) {
                UCLogUtil.e(TextBuilder.createBuilder("get source list IllegalAccessException error.").append(e.getMessage()).toString());
            }
            return arrayList;
        }

        // Concatenates the field pairs sorted case-insensitively.
        public static String signWithAnnotation(Object obj) {
            ArrayList<String> filterSourceList = filterSourceList(obj);
            // For GetSignStatusParams this branch is never taken, since timestamp always produces
            // a pair.
            if (filterSourceList.isEmpty()) {
                return null;
            }
            int size = filterSourceList.size();
            String[] pairs = filterSourceList.toArray(new String[size]);
            // Sorting fixes the order regardless of the reflection order. Case-insensitive order
            // puts "appPackage" before "imei", "model", "timestamp" and "token", and the trailing
            // "&" of the last pair is kept.
            Arrays.sort(pairs, String.CASE_INSENSITIVE_ORDER);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                builder.append(pairs[i]);
            }
            return builder.toString();
        }
    }

    /**
     * A null params object returns without calling the callback at all, so onReqStart and
     * onReqFinish are both skipped.
     */
    public static void requestTask(GetSignStatusParams getSignStatusParams, UCRequestCallBack<CreditCommomResponse<GetSignStatusResult>> callback) {
        if (getSignStatusParams == null) {
            return;
        }
        // The body is the JSON from toJSON. If that returns null after a JSONException, null is
        // passed as the content.
        OKHttpUtils.post().url(getSignStatusParams.getUrl()).content(GetSignStatusParams.toJSON(getSignStatusParams)).build().execute(new Callback<CreditCommomResponse<GetSignStatusResult>>() {
            @Override
            public final void onBefore(Request request, String tag) {
                super.onBefore(request, tag);
                // The callback may be null; each hook checks it before use.
                UCRequestCallBack requestCallBack = callback;
                if (requestCallBack != null) {
                    requestCallBack.onReqStart();
                }
            }

            @Override
            public final void onError(Call call, Exception exception, String tag) {
                UCRequestCallBack requestCallBack = callback;
                if (requestCallBack != null) {
                    // Errors are reported as a null response, so callers cannot tell the failure
                    // cause from the callback alone.
                    requestCallBack.onReqFinish(null);
                }
            }

            @Override
            public final void onResponse(CreditCommomResponse<GetSignStatusResult> creditCommomResponse, String tag) {
                UCRequestCallBack requestCallBack = callback;
                if (requestCallBack != null) {
                    requestCallBack.onReqFinish(creditCommomResponse);
                }
            }

            @Override
            public final CreditCommomResponse<GetSignStatusResult> parseNetworkResponse(Response response, String tag) throws Exception {
                // The anonymous wrapper supplies parserData, which the wrapper uses to turn its
                // data object into a GetSignStatusResult; reading body().bytes() consumes the
                // response body.
                return new CreditCommomResponse<GetSignStatusResult>() {
                    @Override
                    public GetSignStatusResult parserData(JSONObject jsonObject) {
                        return GetSignStatusResult.fromJson(jsonObject.toString());
                    }
                }.parseNetworkResponse(response.body().bytes());
            }
        });
    }
}
