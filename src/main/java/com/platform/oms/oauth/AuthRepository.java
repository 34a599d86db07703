/*
 * Runs the authorize request against the OAuth server and sorts the reply into one of three
 * results for the caller. getAuth builds the query with getParamsMap, enqueues the call on the
 * shared Retrofit client and passes the body to doResult. getParamsMap stores the request's
 * response type and display in the singleton's fields and doResult reads them back, so
 * getParamsMap must run first for the same request. A decision page goes to
 * AuthCallback.startActivity, a code or token result to successMsg, and any failure to failMsg.
 */
package com.platform.oms.oauth;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.platform.oms.bean.OMSAuthUrlRequest;
import com.platform.oms.bean.OMSOAuthRequest;
import com.platform.oms.bean.OMSOAuthResponse;
import com.platform.oms.net.BaseCallback;
import com.platform.oms.net.DataResultException;
import com.platform.oms.net.RetrofitHelper;
import com.platform.oms.utils.OMSUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AuthRepository {
    private static final String AUTH_APP_SCHEME = "app_scheme";
    public static final String EXTRA_URL = "extra_url";
    public static final String KEY_EXTRA_AUTH_REQUET_ENTITY = "EXTRA_AUTH_REQUET_ENTITY";
    public static final String KEY_EXYRA_THIRDPART_MESSENGER = "EXYRA_THIRDPART_HANDLER";
    public static final String KEY_AUTHAPP_CODE = "AUTHAPP_CODE";

    private static final String KEY_AUTH_APPTYPE = "appType";
    private static final String KEY_AUTH_SCOPE = "scope";
    private static final String KEY_AUTH_DISPLAY = "display";
    private static final String KEY_AUTH_APP_PACKAGE = "appPackage";
    private static final String KEY_AUTH_SHOW_PROTOCOL = "showProtocol";
    private static final String KEY_AUTH_APP_SIGNTURE = "packageSign";
    private static final String KEY_AUTH_APP_TRUSTED = "appTrusted";
    private static final String KEY_AUTHENTICATION_SCHEME = "authenticationScheme";
    private static final String VALUES_AUTHENTICATION_SCHEME = "session_token";
    private static final String KEY_AUTHENTICATION_TOKEN = "authenticationToken";
    private static final String KEY_AUTH_CLIENT_ID = "appId";
    private static final String KEY_AUTH_RESPONSE_TYPE = "responseType";
    private static final String KEY_AUTH_PROMPT = "prompt";
    private static final String VALUES_AUTH_SCOPE = "openid";

    /**
     * Both hold the values of the most recent getParamsMap call, and the singleton shares them
     * across every request.
     */
    private String mResponseType;
    private String mDisplayType;

    /**
     * 使用单例模式
     *
     * @return
     */
    public static AuthRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 单例设计模式
     */
    static class SingletonHolder {
        private static final AuthRepository INSTANCE = new AuthRepository();
    }

    private AuthRepository() {
    }

    /**
     * Exactly one of the callback methods fires for a completed call; when doResult returns null,
     * failMsg reports a data parsing error.
     */
    public void getAuth(OMSOAuthRequest omsOAuthRequest, final AuthRepository.AuthCallback authCallback) {
        AuthService authService = RetrofitHelper.getInstance().create(AuthService.class);
        Call<JsonObject> page = authService.getAuth(getParamsMap(omsOAuthRequest));
        page.enqueue(new BaseCallback<JsonObject>() {
            @Override
            protected void onSucess(Response<JsonObject> response) {
                Log.d("TAG", "===============" + response.body());
                OMSAuthUrlRequest.BaseAuthResult result = doResult(response.body());
                if (result != null) {
                    // Only a PreLoadUrlResponse carries a page to open, and doResult has already
                    // appended processSessionId and display to its decisionUri; code and token
                    // results are passed on unchanged.
                    boolean isResultView = result.getClazz() == OMSAuthUrlRequest.PreLoadUrlResponse.class;
                    if (isResultView) {
                        authCallback.startActivity(((OMSAuthUrlRequest.PreLoadUrlResponse) result).decisionUri);
                    } else {
                        authCallback.successMsg(result);
                    }
                } else {
                    authCallback.failMsg(AuthError.ERROR_AUTH_DATA_EXCEPTION.getErrorCode(),
                            AuthError.ERROR_AUTH_DATA_EXCEPTION.getErrorMessage());
                }
            }

            @Override
            protected void onFailure(DataResultException exception) {
                // Carries either the server's code and message from the converter or
                // ERROR_AUTH_NETWORK's values for transport failures.
                authCallback.failMsg(exception.getCode(),exception.getMsg());
            }
        });
    }

    /**
     * startActivity receives a page URL to open, successMsg a finished code or token result, and
     * failMsg a code and message taken from AuthError or from the server.
     */
    public interface AuthCallback {
        void startActivity(String url);
        void successMsg(OMSAuthUrlRequest.BaseAuthResult result);
        void failMsg(String code,String msg);
    }

    public Map<String, String> getParamsMap(OMSOAuthRequest oauthRequet) {
        // Saved for doResult, which chooses the result type and the display parameter from them
        // once the response arrives.
        mResponseType = oauthRequet.responseType;
        mDisplayType = oauthRequet.display;
        Map<String, String> queryInfo = new HashMap<>();
        String scopeEncode = oauthRequet.scope;
        String authenticationToken = oauthRequet.token;
        // Only scope and token are URL-encoded because AuthService sends the map with encoded =
        // true, so Retrofit inserts every value as given; for example, scope "openid phone "
        // becomes "openid+phone+". If UTF-8 encoding threw, the raw values would be sent.
        try {
            scopeEncode = URLEncoder.encode(oauthRequet.scope, "utf-8");
            authenticationToken = URLEncoder.encode(oauthRequet.token, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        queryInfo.put(KEY_AUTHENTICATION_SCHEME, VALUES_AUTHENTICATION_SCHEME);
        queryInfo.put(AUTH_APP_SCHEME, "android");

        queryInfo.put(KEY_AUTHENTICATION_TOKEN, authenticationToken);
        queryInfo.put(KEY_AUTH_SCOPE, scopeEncode);
        queryInfo.put(KEY_AUTH_APPTYPE, oauthRequet.appType);
        queryInfo.put(KEY_AUTH_CLIENT_ID, oauthRequet.appId);
        queryInfo.put(KEY_AUTH_RESPONSE_TYPE, oauthRequet.responseType);
        queryInfo.put(KEY_AUTH_PROMPT, oauthRequet.prompt);
        queryInfo.put(KEY_AUTH_DISPLAY, oauthRequet.display);

        queryInfo.put(KEY_AUTH_APP_PACKAGE, oauthRequet.appPackage);
        queryInfo.put(KEY_AUTH_SHOW_PROTOCOL, oauthRequet.showProtocol);
        queryInfo.put(KEY_AUTH_APP_TRUSTED, oauthRequet.appTrusted);
        queryInfo.put(KEY_AUTH_APP_SIGNTURE, oauthRequet.packageSign);
        return queryInfo;
    }

    /**
     * Reads the data object and returns the first result that fits, checked in this order:
     * decision page, authorization code, access token.
     */
    public OMSAuthUrlRequest.BaseAuthResult doResult(JsonObject result) {
        if (TextUtils.isEmpty(result.toString())) {
            return null;
        } else {
            try {
                JSONObject jobj = new JSONObject(result.toString());
                // getJSONObject throws when data is missing, and the catch below turns that into a
                // null result.
                JSONObject data = jobj.getJSONObject("data");
                String decisionUri = OMSUtils.getjsonString(data, "decisionUri");
                String processSessionId = OMSUtils.getjsonString(data, "processSessionId");

                //step2
                if (!TextUtils.isEmpty(decisionUri) && !TextUtils.isEmpty(processSessionId)) {
                    OMSAuthUrlRequest.PreLoadUrlResponse response = new OMSAuthUrlRequest.PreLoadUrlResponse(decisionUri, processSessionId);
                    // For example, a decisionUri ending in /p with session s1 and display popup
                    // becomes /p?processSessionId=s1&display=popup; Uri.Builder encodes the
                    // appended values.
                    response.decisionUri = Uri.parse(response.decisionUri).buildUpon()
                            .appendQueryParameter("processSessionId", response.processSessionId)
                            .appendQueryParameter("display", mDisplayType)
                            .build().toString();
                    return response;
                }


                //step3's code result
                String code = OMSUtils.getjsonString(data, "code");
                String redirect_uri = OMSUtils.getjsonString(data, "redirect_uri");
                // A code is accepted only when the request asked for responseType code;
                // redirect_uri is copied as getjsonString returns it, even if empty.
                if ("code".equals(mResponseType) && !TextUtils.isEmpty(code)) {

                    OMSOAuthResponse.OMSAuthCodeResult omsAuthCodeResult = new OMSOAuthResponse.OMSAuthCodeResult();
                    omsAuthCodeResult.code = code;
                    omsAuthCodeResult.redirect_uri = redirect_uri;
                    return omsAuthCodeResult;
                }

                //step3's token result
                String accessToken = OMSUtils.getjsonString(data, "access_token");
                String tokenType = OMSUtils.getjsonString(data, "token_type");
                // A token result needs responseType token plus non-empty access_token and
                // token_type; fromJson then reads the whole data object.
                if ("token".equals(mResponseType) && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(tokenType)) {

                    OMSOAuthResponse.OMSAuthTokenResult finalTokenResult = OMSOAuthResponse.OMSAuthTokenResult.fromJson(data.toString());
                    return finalTokenResult;
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached when data holds neither a decision page nor a result that matches the requested
        // response type, or when parsing failed.
        return null;
    }
}
