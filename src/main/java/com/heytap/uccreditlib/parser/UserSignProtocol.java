/*
 * Sends a user sign-in request and parses the reply into a UserSignResult. UserSignParam gathers
 * the package name, client id, model, token and region when it is constructed, and it computes an
 * MD5 sign over the token, package and timestamp. requestTask serialises that param with toJson,
 * posts it, and passes the parsed CreditCommomResponse, or null on error, to the
 * UCRequestCallBack. UserSignData mirrors the result's fields as a plain holder with accessors.
 */
package com.heytap.uccreditlib.parser;

import android.content.Context;
import android.text.TextUtils;

import com.privevik.BaseParam;
import com.privevik.ServerUrlHelper;
import com.privevik.TextBuilder;
import com.heytap.accountsdk.net.security.OKHttpUtils;
import com.heytap.accountsdk.net.security.callback.Callback;
import com.heytap.uccreditlib.helper.CreditConstants;
import com.heytap.usercenter.accountsdk.http.UCBaseResult;
import com.heytap.usercenter.accountsdk.http.UCRequestCallBack;
import com.platform.usercenter.annotation.Path;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.common.util.SystemInfoHelper;
import com.platform.usercenter.sdk.captcha.CaptchaPageResponse;
import com.platform.usercenter.tools.ClientIdUtils;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSignProtocol {

    /**
     * Plain holder with the same four fields as UserSignResult; nothing in this class fills it
     * from JSON.
     */
    public static class UserSignData {
        public String captchaHtml;
        public int continuousTimes;
        public int nextRoundCredit;
        public String ssoid;

        public String getCaptchaHtml() {
            return this.captchaHtml;
        }

        /**
         * Parses captchaHtml anew on every call; nothing is cached.
         */
        public CaptchaPageResponse getCaptchaResponse() {
            return CaptchaPageResponse.parserJson(this.captchaHtml);
        }

        public int getContinuousTimes() {
            return this.continuousTimes;
        }

        public int getNextRoundCredit() {
            return this.nextRoundCredit;
        }

        public String getSsoid() {
            return this.ssoid;
        }

        public void setCaptchaHtml(String captchaHtml) {
            this.captchaHtml = captchaHtml;
        }

        public void setContinuousTimes(int continuousTimes) {
            this.continuousTimes = continuousTimes;
        }

        public void setNextRoundCredit(int nextRoundCredit) {
            this.nextRoundCredit = nextRoundCredit;
        }

        public void setSsoid(String ssoid) {
            this.ssoid = ssoid;
        }
    }

    /**
     * Reply payload; continuousTimes and nextRoundCredit stay 0, and ssoid and captchaHtml stay
     * null, whenever their keys are absent.
     */
    public static class UserSignResult implements UCBaseResult {
        public String captchaHtml;
        public int continuousTimes;
        public int nextRoundCredit;
        public String ssoid;

        @Override
        public Object parseNetworkResponse(byte[] bytes) {
            return null;
        }

        /**
         * Returns null for a null or empty string or for invalid JSON.
         */
        public static UserSignResult fromJson(String json) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            try {
                UCLogUtil.i("UserSignResult = " + json);
                JSONObject jsonObject = new JSONObject(json);
                UserSignResult userSignResult = new UserSignResult();
                // isNull is true both for a missing key and for an explicit JSON null, so such
                // values keep their defaults instead of throwing.
                if (!jsonObject.isNull("continuousTimes") && jsonObject.get("continuousTimes") != JSONObject.NULL) {
                    // getInt still throws for a value that cannot be read as a number, and that
                    // turns the whole result into null.
                    userSignResult.setContinuousTimes(jsonObject.getInt("continuousTimes"));
                }
                if (!jsonObject.isNull("nextRoundCredit") && jsonObject.get("nextRoundCredit") != JSONObject.NULL) {
                    userSignResult.setNextRoundCredit(jsonObject.getInt("nextRoundCredit"));
                }
                if (!jsonObject.isNull("ssoid") && jsonObject.get("ssoid") != JSONObject.NULL) {
                    userSignResult.setSsoid(jsonObject.optString("ssoid"));
                }
                if (!jsonObject.isNull("captchaHtml") && jsonObject.get("captchaHtml") != JSONObject.NULL) {
                    // The captcha payload is kept as raw text and parsed only later by
                    // getCaptchaResponse.
                    userSignResult.setCaptchaHtml(jsonObject.optString("captchaHtml"));
                }
                return userSignResult;
            } catch (JSONException e) {
                UCLogUtil.e(TextBuilder.createBuilder("catch exception = ").append(e.getMessage()).toString());
                return null;
            }
        }

        public String getCaptchaHtml() {
            return this.captchaHtml;
        }

        public CaptchaPageResponse getCaptchaResponse() {
            return CaptchaPageResponse.parserJson(this.captchaHtml);
        }

        public int getContinuousTimes() {
            return this.continuousTimes;
        }

        public int getNextRoundCredit() {
            return this.nextRoundCredit;
        }

        public String getSsoid() {
            return this.ssoid;
        }

        public void setCaptchaHtml(String captchaHtml) {
            this.captchaHtml = captchaHtml;
        }

        public void setContinuousTimes(int continuousTimes) {
            this.continuousTimes = continuousTimes;
        }

        public void setNextRoundCredit(int nextRoundCredit) {
            this.nextRoundCredit = nextRoundCredit;
        }

        public void setSsoid(String ssoid) {
            this.ssoid = ssoid;
        }
    }

    /**
     * Sign-in request body. Its sign covers only the token, appPackage and timestamp, so changing
     * any of those after construction leaves the sign stale.
     */
    @Path(path = "route/sdk/sign")
    public static class UserSignParam extends BaseParam {
        public String appPackage;
        public String country;
        public String imei;
        public long mCurTime;
        public String mUserName;
        public String model;
        public String providerResult;
        public String sign;
        public long timestamp;
        public String token;

        /**
         * The timestamp is set before the guard, so even with a null context or empty token it is
         * non-zero. Every other field, and the sign, then stays null.
         */
        public UserSignParam(Context context, String token) {
            this.timestamp = System.currentTimeMillis();
            if (context == null || TextUtils.isEmpty(token)) {
                return;
            }
            this.appPackage = context.getPackageName();
            this.imei = ClientIdUtils.getClientId(context);
            this.model = SystemInfoHelper.getModel();
            this.token = token;
            this.country = CreditConstants.buzRegion;
            // Must run after token, appPackage and timestamp are assigned, because the sign is
            // computed from them.
            UpdateSign();
        }

        /**
         * The MD5 input is token, "&", appPackage, "&", then the timestamp directly followed by a
         * suffix from ServerUrlHelper. For example, token "t", package "p" and timestamp 1000 give
         * "t&p&1000" plus that suffix.
         */
        private void UpdateSign() {
            StringBuilder builder = new StringBuilder();
            builder.append(this.token + "&");
            builder.append(this.appPackage + "&");
            builder.append(this.timestamp + ServerUrlHelper.getSuffix(90000001));
            this.sign = Utilities.getMD5(builder.toString().getBytes());
            UCLogUtil.i(TextBuilder.createBuilder("sign = ").append(this.sign).toString());
        }

        /**
         * A null argument throws NullPointerException. On Android a null value removes the key, so
         * providerResult is left out when the two-argument constructor was used.
         */
        public static String toJson(UserSignParam userSignParam) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appPackage", userSignParam.appPackage);
                jsonObject.put("imei", userSignParam.imei);
                jsonObject.put("model", userSignParam.model);
                jsonObject.put("sign", userSignParam.sign);
                jsonObject.put("token", userSignParam.token);
                jsonObject.put("country", userSignParam.country);
                jsonObject.put("timestamp", userSignParam.timestamp);
                jsonObject.put("providerResult", userSignParam.providerResult);
                UCLogUtil.e("UserSignParam = " + userSignParam.toString());
                return jsonObject.toString();
            } catch (JSONException e) {
                UCLogUtil.e(TextBuilder.createBuilder("catch exception = ").append(e.getMessage()).toString());
                return null;
            }
        }

        /**
         * Same as the two-argument constructor plus providerResult, which goes into the body but
         * not into the sign.
         */
        public UserSignParam(Context context, String token, String providerResult) {
            this.timestamp = System.currentTimeMillis();
            if (context == null || TextUtils.isEmpty(token)) {
                return;
            }
            this.appPackage = context.getPackageName();
            this.imei = ClientIdUtils.getClientId(context);
            this.model = SystemInfoHelper.getModel();
            this.token = token;
            this.country = CreditConstants.buzRegion;
            this.providerResult = providerResult;
            UpdateSign();
        }

        @Override
        public String toString() {
            // The output begins with BaseParam's own text.
            String base = super.toString();
            // The token is masked because this text is written to the log.
            return base + "appPackage = " + this.appPackage + ", imei = " + this.imei + ", model = " + this.model + ", sign = " + this.sign + ", token = " + (this.token == null ? null : "***") + ", country = " + this.country + ", timestamp = " + this.timestamp;
        }
    }

    /**
     * A null param returns without calling the callback, so neither onReqStart nor onReqFinish
     * fires.
     */
    public static void requestTask(UserSignParam userSignParam, UCRequestCallBack<CreditCommomResponse<UserSignResult>> callback) {
        if (userSignParam == null) {
            return;
        }
        // If toJson fails with a JSONException, the content passed here is null.
        OKHttpUtils.post().url(userSignParam.getUrl()).content(UserSignParam.toJson(userSignParam)).build().execute(new Callback<CreditCommomResponse<UserSignResult>>() {
            @Override
            public final void onBefore(Request request, String tag) {
                super.onBefore(request, tag);
                UCRequestCallBack requestCallBack = callback;
                if (requestCallBack != null) {
                    requestCallBack.onReqStart();
                }
            }

            @Override
            public final void onError(Call call, Exception exception, String tag) {
                UCRequestCallBack requestCallBack = callback;
                if (requestCallBack != null) {
                    // A transport error is reported as a null response.
                    requestCallBack.onReqFinish(null);
                }
            }

            @Override
            public final void onResponse(CreditCommomResponse<UserSignResult> creditCommomResponse, String tag) {
                UCRequestCallBack requestCallBack = callback;
                if (requestCallBack != null) {
                    requestCallBack.onReqFinish(creditCommomResponse);
                }
            }

            @Override
            public final CreditCommomResponse<UserSignResult> parseNetworkResponse(Response response, String tag) throws Exception {
                // parserData is the hook that turns the wrapper's data object into a
                // UserSignResult; a null from fromJson leaves the wrapper without a payload.
                return new CreditCommomResponse<UserSignResult>() {
                    @Override
                    public UserSignResult parserData(JSONObject jsonObject) {
                        return UserSignResult.fromJson(jsonObject.toString());
                    }
                }.parseNetworkResponse(response.body().bytes());
            }
        });
    }
}
