/*
 * Checks an OAuthRequest locally before handing it to a new OAuthSdkAgent, either for an
 * authorization code or for a token. Both public methods share isParameterValid. When validation
 * fails they skip the agent and call the callback at once, on the caller's thread, with
 * ERROR_METHOD_INVALID_PARAMS and a fixed message.
 */
package com.heytap.msp.sdk;

import android.text.TextUtils;

import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.bean.Response;
import com.heytap.msp.oauth.bean.OAuthCodeResponse;
import com.heytap.msp.oauth.bean.OAuthRequest;
import com.heytap.msp.oauth.bean.OAuthTokenResponse;
import com.heytap.msp.result.BaseErrorCode;
import com.heytap.msp.sdk.agent.OAuthSdkAgent;
import com.heytap.msp.sdk.base.callback.Callback;
import com.heytap.msp.sdk.base.common.log.MspLog;

public class OAuthSdk {
    private static final String TAG = "OAuthSdk";

    /**
     * 获取OAuth2.0 授权码
     *
     * @param callback 回调接口
     */
    public static void requestOauthCode(OAuthRequest request, Callback<BizResponse<OAuthCodeResponse>> callback) {
        // request must not be null, because validation calls its getters directly. callback must
        // also be non-null when validation fails, since it is called here without a check.
        if (isParameterValid(request)) {
            new OAuthSdkAgent().execute(
                    request,
                    "OAuthCode",
                    Response.class,
                    callback,
                    OAuthCodeResponse.class);
        } else {
            // Built locally, so the failure is delivered synchronously, before requestOauthCode
            // returns.
            BizResponse<OAuthCodeResponse> response = new BizResponse<>();
            response.setCode(BaseErrorCode.ERROR_METHOD_INVALID_PARAMS);
            response.setMessage("OAuth request params unavailable");
            callback.callback(response);
        }
    }

    /**
     * 获取OAuth2.0 Token
     *
     * @param callback 回调接口
     */
    public static void requestOauthToken(OAuthRequest request, Callback<BizResponse<OAuthTokenResponse>> callback) {
        if (isParameterValid(request)) {
            // Same flow as requestOauthCode; only the operation name "OAuthToken" and the result
            // class OAuthTokenResponse differ.
            new OAuthSdkAgent().execute(
                    request,
                    "OAuthToken",
                    Response.class,
                    callback,
                    OAuthTokenResponse.class);
        } else {
            BizResponse<OAuthTokenResponse> response = new BizResponse<>();
            response.setCode(BaseErrorCode.ERROR_METHOD_INVALID_PARAMS);
            response.setMessage("OAuth request params unavailable");
            callback.callback(response);
        }
    }

    private static boolean isParameterValid(OAuthRequest request) {
        // Every check runs even after one fails, so each empty field gets its own log line. For
        // example, appId "a" with an empty scope and a null prompt logs two errors and returns
        // false, because TextUtils.isEmpty treats null and an empty string alike.
        boolean validResult = true;
        if (TextUtils.isEmpty(request.getAppId())) {
            validResult = false;
            MspLog.e(TAG, "appId can't be empty");
        }

        if (TextUtils.isEmpty(request.getAppType())) {
            validResult = false;
            MspLog.e(TAG, "appType can't be empty");
        }

        if (TextUtils.isEmpty(request.getScope())) {
            validResult = false;
            MspLog.e(TAG, "scope can't be empty");
        }

        if (TextUtils.isEmpty(request.getDisplay())) {
            validResult = false;
            MspLog.e(TAG, "display can't be empty");
        }

        if (TextUtils.isEmpty(request.getPrompt())) {
            validResult = false;
            MspLog.e(TAG, "prompt can't be empty");
        }
        return validResult;
    }
}
