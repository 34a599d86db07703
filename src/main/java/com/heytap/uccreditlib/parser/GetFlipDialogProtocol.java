/*
 * Sends a signed POST that asks the server for a pop-up dialog configuration, then turns the JSON
 * reply into plain fields. A caller first builds a GetFlipDialogParam with buildParams, which
 * stamps the current time and then computes the signature from the fields already set. requestTask
 * serializes that object with toJSON and posts it to the param's URL. The HTTP callback reports
 * the start through onReqStart, decodes the body as UTF-8 and parses it with
 * GetFlipDialogResult.fromJson, then passes the parsed result, or null on error, to onReqFinish.
 */
package com.heytap.uccreditlib.parser;

import android.text.TextUtils;

import com.privevik.CreditHostParam;
import com.privevik.TextBuilder;
import com.heytap.accountsdk.net.security.OKHttpUtils;
import com.heytap.accountsdk.net.security.callback.Callback;
import com.heytap.uccreditlib.helper.CreditConstants;
import com.heytap.uccreditlib.router.LinkDataCredit;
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

/**
 * desc   : 获取弹窗请求
 */
public class GetFlipDialogProtocol {

    /**
     * Starts the request. The outcome reaches the caller only through callback, which may be null,
     * in which case the request still runs but nobody is told.
     */
    public static void requestTask(GetFlipDialogParam param,
                                   final UCRequestCallBack<GetFlipDialogResult> callback) {
        // A null param returns at once without touching the callback, so neither onReqStart nor
        // onReqFinish fires.
        if (param == null) {
            return;
        }
        OKHttpUtils.post().url(param.getUrl()).content(GetFlipDialogParam.toJSON(param)).build()
                .execute(new Callback<GetFlipDialogResult>() {
                    @Override
                    public final void onBefore(Request request, String s) {
                        // The base class's onBefore runs before the caller is notified that the
                        // request is starting.
                        super.onBefore(request, s);
                        if (callback != null) {
                            callback.onReqStart();
                        }
                    }

                    @Override
                    public final void onError(Call call, Exception exception, String s) {
                        // The exception is only logged. The caller gets onReqFinish(null), the
                        // same value an empty or non-JSON body produces, so a null result cannot
                        // tell a transport failure from a bad reply.
                        UCLogUtil.w("", TextBuilder.createBuilder("GetFlipDialogProtocol onError:").append(exception.getMessage()).toString());
                        if (callback != null) {
                            callback.onReqFinish(null);
                        }
                    }

                    @Override
                    public final void onResponse(GetFlipDialogResult response,
                                                 String s) {
                        if (callback != null) {
                            // response can itself be null here when fromJson rejected the body.
                            callback.onReqFinish(response);
                        }
                    }

                    @Override
                    public final GetFlipDialogResult parseNetworkResponse(Response response,
                                                                          String s) throws Exception {
                        // The body bytes are decoded as UTF-8 before parsing. A null from fromJson
                        // is not an error and flows on to onResponse.
                        return GetFlipDialogResult.fromJson(new String(response.body().bytes(), "utf-8"));
                    }
                });
    }

    /**
     * Wire-level reply: result is the server's numeric code, resultMsg its message, and data the
     * dialog settings.
     */
    public static class GetFlipDialogResult implements UCBaseResult {
        public int result;
        public String resultMsg;
        public FlipDialogInfo data;

        /**
         * Returns null for a null or empty string, or one that is not JSON. Missing keys take the
         * opt defaults: 0 for numbers, "" for strings, false for booleans.
         */
        public static GetFlipDialogResult fromJson(String json) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            UCLogUtil.i("GetFlipDialogResult = ".concat(String.valueOf(json)));
            JSONObject object = null;
            try {
                object = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            GetFlipDialogResult result = new GetFlipDialogResult();
            result.result = object.optInt("result");
            result.resultMsg = object.optString("resultMsg");
            // data is always created, so a parsed result never has a null data. If the reply has
            // no "data" object, its fields keep Java defaults (null strings, 0, false) rather than
            // the opt defaults "" and 0.
            result.data = new FlipDialogInfo();
            JSONObject data = object.optJSONObject("data");
            if (data != null) {
                result.data.id = data.optString("id");
                // The time fields are read as long. A missing key or a non-numeric value gives 0.
                result.data.createTime = data.optLong("createTime");
                result.data.updateTime = data.optLong("updateTime");
                result.data.locationType = data.optString("locationType");
                result.data.startTime = data.optLong("startTime");
                result.data.serverTime = data.optLong("serverTime");
                result.data.endTime = data.optLong("endTime");
                result.data.appLowVersion = data.optInt("appLowVersion");
                result.data.targetUser = data.optString("targetUser");
                result.data.targetValues = data.optString("targetValues");
                result.data.frequencyType = data.optString("frequencyType");
                result.data.fixedPreDay = data.optInt("fixedPreDay");
                result.data.fixedTimes = data.optInt("fixedTimes");
                result.data.content = data.optString("content");
                result.data.showButton = data.optBoolean("showButton");
                result.data.buttonContent = data.optString("buttonContent");
                result.data.showJump = data.optBoolean("showJump");
                result.data.hasDynamicParam = data.optBoolean("hasDynamicParam");
                result.data.dynamicParamUrl = data.optString("dynamicParamUrl");
                result.data.dynamicParamHttpType = data.optString("dynamicParamHttpType");
                result.data.status = data.optString("status");
                result.data.ssoid = data.optString("ssoid");
                // optJSONObject yields null when "linkInfo" is absent or not an object, and that
                // null is passed on to getLinkInfoFromCredit as is.
                result.data.linkInfo =
                        LinkDataCredit.getLinkInfoFromCredit(data.optJSONObject("linkInfo"));
            }
            return result;
        }

        @Override
        public Object parseNetworkResponse(byte[] bytes) {
            // This interface hook is not used for parsing and always returns null. The real
            // parsing goes through fromJson, called from requestTask's callback.
            return null;
        }
    }

    @Path(path = "query/flip-windows")
    public static class GetFlipDialogParam extends CreditHostParam {
        public String token;
        public String imei;
        public String appPackage;
        public String clientIp;
        public long timestamp;
        @NoSign
        public String sign;
        @NoSign
        public String brand;
        public String locationType;
        @NoSign
        public String country;

        /**
         * Every field is assigned before sign is computed, because signWithAnnotation reads the
         * object as it stands. A field set after the signing line would not be reflected in sign.
         * The timestamp is taken at build time, so two builds of the same inputs sign differently.
         */
        public static GetFlipDialogParam buildParams(String token, String brand,
                                                     String imei,
                                                     String clientIp, String appPackage, String locationType) {
            GetFlipDialogParam flipDialogParam = new GetFlipDialogParam();
            flipDialogParam.token = token;
            // country is not an argument; it comes from the shared CreditConstants.buzRegion value
            // at the moment of building.
            flipDialogParam.country = CreditConstants.buzRegion;
            flipDialogParam.brand = brand;
            flipDialogParam.imei = imei;
            flipDialogParam.timestamp = System.currentTimeMillis();
            flipDialogParam.clientIp = clientIp;
            flipDialogParam.appPackage = appPackage;
            flipDialogParam.locationType = locationType;
            // The signature is the MD5 hex digest of the string that signWithAnnotation produces
            // from this object.
            flipDialogParam.sign =
                    UCUtils.md5Hex(UCSignHelper.signWithAnnotation(flipDialogParam));
            return flipDialogParam;
        }

        /**
         * Writes all nine fields under their own names. A null field is left out of the output,
         * since JSONObject.put with a null value removes the key.
         */
        public static String toJSON(GetFlipDialogParam param) {
            JSONObject object = new JSONObject();
            try {
                object.put("token", param.token);
                object.put("country", param.country);
                object.put("imei", param.imei);
                object.put("timestamp", param.timestamp);
                object.put("brand", param.brand);
                object.put("clientIp", param.clientIp);
                object.put("appPackage", param.appPackage);
                object.put("locationType", param.locationType);
                object.put("sign", param.sign);
                return object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                // On JSONException this returns null, and requestTask passes that result straight
                // on as the request content.
                return null;
            }
        }
    }

    /**
     * Holder for the dialog settings. fromJson fills each field from the key of the same name in
     * the reply's data object.
     */
    public static class FlipDialogInfo {

        public String status;
        public String targetUser;
        public long updateTime;

        public String id;
        public long createTime;
        public String locationType;
        public long startTime;
        public long serverTime;
        public long endTime;
        public int appLowVersion;
        public String targetValues;
        public String frequencyType;
        public int fixedPreDay;
        public int fixedTimes;
        public String content;
        public boolean showButton;
        public String buttonContent;
        public boolean showJump;
        public boolean hasDynamicParam;
        public String dynamicParamUrl;
        public String dynamicParamHttpType;
        public String ssoid;
        public LinkDataCredit linkInfo;
    }
}
