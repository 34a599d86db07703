/*
 * Runs an OAuth authorization. The account token is requested from AccountAgent on a main-looper
 * Handler. An OMSOAuthRequest is then built from the OAuthRequest inside the BizRequest plus the
 * caller's package name and signature, and sent through OMSOAuthApi. The reply becomes a Response
 * holding either JSON result data or an error code. Every path ends by dispatching through
 * ResponseDispatcher with the original Request, so callers match results by request. A static
 * initializer installs the environment settings when the class loads, and the platform signature
 * is cached in a static field shared by all calls.
 */
package com.heytap.msp.oauth.biz;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.heytap.msp.bean.Request;
import com.heytap.msp.bean.Response;
import com.heytap.msp.oauth.OAuthConstants;
import com.heytap.msp.oauth.bean.OAuthCodeResponse;
import com.heytap.msp.oauth.bean.OAuthRequest;
import com.heytap.msp.oauth.bean.OAuthTokenResponse;
import com.heytap.msp.sdk.base.ResponseDispatcher;
import com.heytap.msp.sdk.base.common.EnvConfig;
import com.heytap.msp.sdk.base.common.log.MspLog;
import com.heytap.msp.sdk.base.common.util.AppIdProvider;
import com.heytap.msp.sdk.base.common.util.BizNoFormatter;
import com.heytap.msp.sdk.base.common.util.EnvEnum;
import com.heytap.msp.sdk.base.common.util.ResponseParser;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.nearme.aidl.UserEntity;
import com.platform.oms.bean.OMSOAuthRequest;
import com.platform.oms.bean.OMSOAuthResponse;
import com.platform.oms.oauth.OMSOAuthApi;
import com.platform.usercenter.common.constants.EnvConstantManager;
import com.platform.usercenter.common.constants.IEnvConstant;
import com.platform.usercenter.common.helper.WeakHandlerHelper;

/**
 * OAuth授权类,负责OAuth具体的授权流程
 */
public class OAuthAuthorizer {

    private static final String logTag = "a";

    /**
     * Signature of the "android" package. It is fetched lazily on the first token callback and
     * then reused, and it is only read or written inside main-looper handlers.
     */
    private static String cachedPlatformSign;

    static {
        // Any exception while installing the environment constants is logged and swallowed, so the
        // class still loads and authorize still runs.
        try {
            MspLog.log(OAuthAuthorizer.class.getSimpleName(), "env:" + EnvConfig.env);
            EnvConstantManager.getInstance().setInstall(new IEnvConstant() {
                @Override
                public boolean DEBUG() {
                    return MspLog.isDebug();
                }

                @Override
                public int ENV() {
                    EnvEnum envEnum;
                    // EnvConfig.env must be the exact name of an EnvEnum constant, because valueOf
                    // throws otherwise. Each listed constant maps to itself, and ENV_RELEASE or
                    // any unlisted constant maps to ENV_RELEASE.
                    switch (EnvEnum.valueOf(EnvConfig.env)) {
                        case ENV_DEV:
                            envEnum = EnvEnum.ENV_DEV;
                            break;
                        case ENV_TEST:
                            envEnum = EnvEnum.ENV_TEST;
                            break;
                        case ENV_GAMMA:
                            envEnum = EnvEnum.ENV_GAMMA;
                            break;
                        case ENV_RELEASE:
                        default:
                            envEnum = EnvEnum.ENV_RELEASE;
                            break;
                    }
                    return envEnum.value;
                }
            });
        } catch (Exception e) {
            MspLog.logException(logTag, e);
        }
    }

    /**
     * 授权方法
     *
     * @param context  调用方Context
     * @param request  请求类
     * @param tokenApi true 请求授权码(code)，false 请求 token
     */
    public static void authorize(final Context context, final Request request, boolean tokenApi) {
        // Expects a BizRequest whose original request is an OAuthRequest; the captured object is
        // read later inside the token callback.
        OAuthRequest oAuthRequest = (OAuthRequest) request.getBizRequest().getOriginalRequest();
        // true selects response type "code" and the OMSAuthCodeResult parse path; false selects
        // "token" and the OMSAuthTokenResult path.
        final boolean code = tokenApi;
        // Because the Handler uses the main looper, the token callback and everything it starts
        // run on the main thread.
        AccountAgent.reqToken(context, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A null message, or a payload that is not a UserEntity, falls through to the
                // 21001 response at the end.
                if (msg != null && msg.obj != null && msg.obj instanceof UserEntity) {
                    UserEntity userEntity = (UserEntity) msg.obj;
                    int result = userEntity.getResult();
                    // Only this exact result value goes on to the OAuth request; any other value
                    // is reported back as the error code.
                    if (result == 30001001) {
                        OMSOAuthRequest omsOauthRequest = new OMSOAuthRequest();
                        omsOauthRequest.token = userEntity.getAuthToken();
                        omsOauthRequest.appId = oAuthRequest.getAppId();
                        omsOauthRequest.appType = oAuthRequest.getAppType();
                        omsOauthRequest.appPackage = AppIdProvider.getPackageName();
                        // The signature is computed for this process's own package name, the same
                        // name placed in appPackage.
                        omsOauthRequest.packageSign = AppIdProvider.getPackageSign(context, AppIdProvider.getPackageName());
                        omsOauthRequest.requestTag = oAuthRequest.getRequestTag();
                        omsOauthRequest.scope = oAuthRequest.getScope();
                        omsOauthRequest.prompt = oAuthRequest.getPrompt();
                        omsOauthRequest.display = oAuthRequest.getDisplay();
                        omsOauthRequest.responseType = code ? OAuthConstants.AuthType.AUTH_TYPE_CODE : OAuthConstants.AuthType.AUTH_TYPE_TOKEN;
                        omsOauthRequest.loginType = OAuthConstants.AuthShowType.AUTH_SHOW_TYPE_PAGE;

                        MspLog.log(logTag, omsOauthRequest.packageSign);

                        // 与系统签名一致的调用方视为可信应用
                        if (TextUtils.isEmpty(cachedPlatformSign)) {
                            cachedPlatformSign = AppIdProvider.getPackageSign(context, "android");
                        }
                        // When the caller's package signature equals the "android" package
                        // signature, appTrusted is set to "true"; otherwise the field is left
                        // untouched.
                        if(cachedPlatformSign.equals(omsOauthRequest.packageSign)) {
                            omsOauthRequest.appTrusted = "true";
                            MspLog.log(logTag, "platform Sign");
                        }

                        MspLog.log(logTag, "OMSOAuthApi:sendAuthRequest");
                        // The log line uses a JSON round-trip copy whose packageSign and token are
                        // passed through BizNoFormatter.format. The object that is actually sent
                        // keeps its original values.
                        OMSOAuthRequest omsOAuthRequestCopy = ResponseParser.parse(JSON.toJSONString(omsOauthRequest), OMSOAuthRequest.class);
                        omsOAuthRequestCopy.packageSign = BizNoFormatter.format(omsOAuthRequestCopy.packageSign);
                        omsOAuthRequestCopy.token = BizNoFormatter.format(omsOAuthRequestCopy.token);
                        MspLog.log(logTag, "omsOauthRequest:" + JSON.toJSONString(omsOAuthRequestCopy));
                        // The weak handler also runs on the main looper; its tag argument is cast
                        // to Context below.
                        OMSOAuthApi.sendAuthRequest(context, omsOauthRequest, WeakHandlerHelper.getWeakHandler(context, Looper.getMainLooper(), new WeakHandlerHelper.IHandler() {
                            @Override
                            public void handleMessage(Message msg, Object tag) {
                                Context tagContext = (Context) tag;
                                MspLog.log(logTag, "OMSOAuthApi:Handler Callback");
                                Bundle bundle = msg.getData();
                                // The Parcelable is unmarshalled with the bundle's class loader,
                                // so the tag context's loader is set first so that
                                // OMSOAuthResponse can be resolved.
                                bundle.setClassLoader(tagContext.getClassLoader());
                                OMSOAuthResponse omsResponse = (OMSOAuthResponse) bundle.getParcelable("OAUTH_RESULT_DATA");

                                Response response = new Response();
                                // If OAUTH_RESULT_DATA is missing, the Response keeps only its
                                // defaults but is still dispatched, so the caller always gets a
                                // reply.
                                if (omsResponse != null) {
                                    MspLog.log(logTag, "OMSOAuthResponse:code:" + omsResponse.errorCode + "\nmsg:" + omsResponse.errorMsg);
                                    String authResultJson;
                                    if (omsResponse.success) {
                                        response.setCode(0);
                                        if (code) {
                                            // authResult is cast to the subtype chosen by the code
                                            // flag, so the flag must match the responseType that
                                            // was sent.
                                            OMSOAuthResponse.OMSAuthCodeResult omsResult = (OMSOAuthResponse.OMSAuthCodeResult) omsResponse.authResult;
                                            OAuthCodeResponse authResult = new OAuthCodeResponse();
                                            authResult.setCode(omsResult.code);
                                            authResult.setRedirect_uri(omsResult.redirect_uri);
                                            authResult.setRequestTag(omsResponse.reuquestTag);
                                            response.setMessage(omsResponse.errorMsg);
                                            authResultJson = JSON.toJSONString(authResult);
                                        } else {
                                            OMSOAuthResponse.OMSAuthTokenResult omsResult = (OMSOAuthResponse.OMSAuthTokenResult) omsResponse.authResult;
                                            OAuthTokenResponse authResult = new OAuthTokenResponse();
                                            authResult.setAccess_token(omsResult.access_token);
                                            authResult.setExpires_in(omsResult.expires_in);
                                            authResult.setId_token(omsResult.id_token);
                                            authResult.setRedirect_uri(omsResult.redirect_uri);
                                            authResult.setScope(omsResult.scope);
                                            authResult.setToken_type(omsResult.token_type);
                                            authResult.setRequestTag(omsResponse.reuquestTag);
                                            response.setMessage(omsResponse.errorMsg);
                                            authResultJson = JSON.toJSONString(authResult);
                                        }
                                        response.setData(authResultJson);
                                    } else {
                                        int errorCode;
                                        try {
                                            // A numeric error string such as "1001" becomes 1001;
                                            // a non-numeric or null string falls back to 21301.
                                            errorCode = Integer.parseInt(omsResponse.errorCode);
                                        } catch (Exception e) {
                                            errorCode = 21301;
                                        }
                                        response.setCode(errorCode);
                                        response.setMessage(omsResponse.errorMsg);
                                    }
                                }
                                // Each OMS callback dispatches exactly once, whether it succeeded,
                                // failed or carried no result.
                                ResponseDispatcher.getInstance().dispatch(request, response);
                            }
                        }));
                        // Returns early so that the fallback responses below are not also
                        // dispatched for this message.
                        return;
                    }
                    // Forwards the account SDK's own result code and message unchanged, with no
                    // data.
                    Response response = new Response();
                    response.setCode(userEntity.getResult());
                    response.setMessage(userEntity.getResultMsg());
                    ResponseDispatcher.getInstance().dispatch(request, response);
                    return;
                }
                // 21001 equals AccountErrorCode.ERROR_ACCOUNT_RESPONSE_INCORRECT; this response
                // carries no message.
                Response response = new Response();
                response.setCode(21001);
                ResponseDispatcher.getInstance().dispatch(request, response);
            }
        }, "");
    }
}
