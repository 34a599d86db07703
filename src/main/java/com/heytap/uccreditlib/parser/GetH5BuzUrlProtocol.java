/*
 * Asks the account server for a business web-page URL and adds helpers for reading error bodies
 * and appending query parameters to a URL. buildParams fills a GetH5BuzUrlParams with the token,
 * business type, region and current time, then signs it; requestTask posts its JSON to the param's
 * URL. The reply is parsed by a UCCommonResponse whose parserData hook turns the given JSON object
 * into a GetH5UrlResult. The caller gets onReqStart before the request and onReqFinish with the
 * wrapped response, or with null on error. ErrorResp and GetUrlResult stand apart, and requestTask
 * uses neither.
 */
package com.heytap.uccreditlib.parser;

import android.net.Uri;
import android.text.TextUtils;

import com.privevik.TextBuilder;
import com.heytap.accountsdk.net.security.OKHttpUtils;
import com.heytap.accountsdk.net.security.callback.Callback;
import com.heytap.uccreditlib.helper.CreditConstants;
import com.heytap.usercenter.accountsdk.http.UCAccountHostParam;
import com.heytap.usercenter.accountsdk.http.UCBaseResult;
import com.heytap.usercenter.accountsdk.http.UCCommonResponse;
import com.heytap.usercenter.accountsdk.http.UCRequestCallBack;
import com.platform.usercenter.annotation.NoSign;
import com.platform.usercenter.annotation.Path;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.tools.UCUtils;

import java.util.HashMap;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 获取业务 H5 地址的请求协议
 */
public class GetH5BuzUrlProtocol {
    /**
     * Same flow as the other protocol classes: a null params returns without any callback, and a
     * null callback lets the request run unobserved.
     */
    public static void requestTask(GetH5BuzUrlParams params,
                                   final UCRequestCallBack<UCCommonResponse<GetH5UrlResult>> callback) {
        if (params == null) {
            return;
        }
        OKHttpUtils.post().url(params.getUrl()).content(GetH5BuzUrlParams.toJSON(params)).build()
                .execute(new Callback<UCCommonResponse<GetH5UrlResult>>() {
                    @Override
                    public final void onBefore(Request request, String s) {
                        super.onBefore(request, s);
                        if (callback != null) {
                            callback.onReqStart();
                        }
                    }

                    @Override
                    public final void onError(Call call, Exception exception, String s) {
                        // Errors are logged and the callback is finished with a null response.
                        UCLogUtil.e(exception.getMessage());
                        if (callback != null) {
                            callback.onReqFinish(null);
                        }
                    }

                    @Override
                    public final void onResponse(UCCommonResponse<GetH5UrlResult> response,
                                                 String s) {
                        if (callback != null) {
                            callback.onReqFinish(response);
                        }
                    }

                    @Override
                    public final UCCommonResponse<GetH5UrlResult> parseNetworkResponse(Response response,
                                                                                       String s) throws Exception {
                        // The anonymous subclass only supplies parserData. It serializes the
                        // JSONObject it receives back to text and parses it again through
                        // fromJson, so that method's null-on-empty and null-on-bad-JSON rules
                        // apply to the data part.
                        return new UCCommonResponse<GetH5UrlResult>() {
                            @Override
                            public GetH5UrlResult parserData(JSONObject object) {
                                return GetH5UrlResult.fromJson(object.toString());
                            }
                        }.parseNetworkResponse(response.body().bytes());
                    }
                });
    }

    /**
     * Only requestUrl is read from the data object.
     */
    public static class GetH5UrlResult implements UCBaseResult {
        public String requestUrl;

        public static GetH5UrlResult fromJson(String json) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            try {
                JSONObject object = new JSONObject(json);
                GetH5UrlResult resp = new GetH5UrlResult();
                // A missing "requestUrl" key gives "" rather than null.
                resp.requestUrl = object.optString("requestUrl");
                return resp;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public Object parseNetworkResponse(byte[] bytes) {
            // Not used for parsing and always returns null. Parsing happens in the
            // UCCommonResponse subclass inside requestTask.
            return null;
        }

    }

    @Path(path = "v5.0/common-check/get-business-url")
    public static class GetH5BuzUrlParams extends UCAccountHostParam {
        public String userToken;
        @NoSign
        public String country;
        public String businessType;
        public long timestamp;
        @NoSign
        public String sign;

        /**
         * sign must stay the last step, because it is computed from the fields assigned above it,
         * including the fresh timestamp.
         */
        public static GetH5BuzUrlParams buildParams(String userToken, String businessType) {
            GetH5BuzUrlParams buzUrlParams = new GetH5BuzUrlParams();
            buzUrlParams.userToken = userToken;
            buzUrlParams.country = CreditConstants.buzRegion;
            buzUrlParams.businessType = businessType;
            buzUrlParams.timestamp = System.currentTimeMillis();
            buzUrlParams.sign =
                    UCUtils.md5Hex(UCSignHelper.signWithAnnotation(buzUrlParams));
            return buzUrlParams;
        }

        /**
         * Serializes the five request fields. A null field is omitted, and a JSONException makes
         * this return null.
         */
        public static String toJSON(GetH5BuzUrlParams params) {
            JSONObject object = new JSONObject();
            try {
                object.put("userToken", params.userToken);
                object.put("country", params.country);
                object.put("businessType", params.businessType);
                object.put("timestamp", params.timestamp);
                object.put("sign", params.sign);
                return object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static class ErrorResp {
        public String code;
        public String message;

        /**
         * Parses with org.json. Any exception is logged and turns into null, as does an empty
         * string. A missing "code" or "message" becomes "".
         */
        public static ErrorResp fromGson(String json) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            try {
                JSONObject object = new JSONObject(json);
                ErrorResp resp = new ErrorResp();
                resp.code = object.optString("code");
                resp.message = object.optString("message");
                return resp;
            } catch (Exception e) {
                UCLogUtil.e(TextBuilder.createBuilder("fromJson catch exception = ").append(e.getMessage()).toString());
                return null;
            }
        }

        public String getCode() {
            return this.code;
        }

        public String getMessage() {
            return this.message;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    public static class GetUrlResult {
        public String requestUrl;

        /**
         * Appends each map entry whose key and value are both non-empty as a query parameter,
         * encoding the value. Nothing changes if requestUrl is empty or the map is null or empty.
         * Existing parameters are kept, and a repeated key is added again rather than replaced.
         * For example, "page?x=1" with {y="2", z=""} becomes "page?x=1&y=2".
         */
        public void addExpParam(HashMap<String, String> map) {
            if (!TextUtils.isEmpty(this.requestUrl) && map != null && map.size() != 0) {
                Set<String> keySet = map.keySet();
                Uri.Builder buildUpon = Uri.parse(this.requestUrl).buildUpon();
                // Entries are appended in HashMap iteration order, so the parameter order in the
                // URL is not the insertion order.
                for (String key : keySet) {
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(map.get(key))) {
                        buildUpon.appendQueryParameter(key, map.get(key));
                    }
                }
                // The URL is rebuilt once, after all entries are added. If every entry is skipped,
                // it is rebuilt unchanged.
                this.requestUrl = buildUpon.build().toString();
            }
        }

        /**
         * Single-pair form with the same guards: an empty requestUrl, key or value leaves the URL
         * untouched. For example, "page" with ("a", "b") becomes "page?a=b".
         */
        public void addExpParam(String key, String value) {
            if (!TextUtils.isEmpty(this.requestUrl)
                    && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                this.requestUrl =
                        Uri.parse(this.requestUrl).buildUpon().appendQueryParameter(key, value).build().toString();
            }
        }
    }
}
