/*
 * Runs a blank preload screen that takes an auth request and a reply Messenger from its launching
 * intent and asks AuthRepository for the auth. It then either forwards to an authorization page or
 * reports the result. onCreate copies the two extras into fields and then starts the repository
 * call, whose callback routes to launchOAuthActivity, sendSuccessMsg or sendFailMsg. Every reply
 * path, including the back key, goes through the send methods, which reply through the Messenger
 * and finish the screen.
 */
package com.platform.oms.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;

import com.platform.oms.bean.OMSAuthUrlRequest;
import com.platform.oms.bean.OMSOAuthRequest;
import com.platform.oms.bean.OMSOAuthResponse;

public class OMSOAuthPreLoadActivity extends Activity {

    /**
     * Read from the intent in initData; its requestTag goes back with each reply, and the whole
     * request is handed on to the authorization page.
     */
    private OMSOAuthRequest mAuthRequest; // 授权Request
    private Messenger mRemoteReqMessenger; // 回调

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oms_activity_preload);
        // initData must run first, because checkPreLoad and the callbacks read the fields it sets.
        initData();
        checkPreLoad();
    }

    private void initData() {
        mAuthRequest = getIntent().getParcelableExtra("EXTRA_AUTH_REQUET_ENTITY");
        mRemoteReqMessenger = getIntent().getParcelableExtra("EXYRA_THIRDPART_HANDLER");
        if (mAuthRequest == null || !mAuthRequest.available()) {
            // Replies with a token failure and calls finish(), but onCreate still goes on to
            // checkPreLoad afterwards.
            sendFailMsg(AuthError.ERROR_AUTH_GETTOKEN_FAIL);
        }
    }

    @Override
    public void onBackPressed() {
        // Back counts as a user cancel; the screen closes through finish() in sendFailMsg rather
        // than through the default back handling.
        sendFailMsg(AuthError.ERROR_AUTH_CANCEL);
    }

    private void checkPreLoad() {
        // Only a missing request skips the repository call.
        if (null != mAuthRequest) {
            preLoadUrl();
        }
    }

    private void preLoadUrl() {
        // The repository answers through one of three callback methods: a URL to open, a finished
        // result, or an error code and message.
        AuthRepository.getInstance().getAuth(mAuthRequest, new AuthRepository.AuthCallback() {
            @Override
            public void startActivity(String url) {
                launchOAuthActivity(url);
            }

            @Override
            public void successMsg(OMSAuthUrlRequest.BaseAuthResult authResult) {
                sendSuccessMsg(authResult);
            }

            @Override
            public void failMsg(String errorCode, String errorMsg) {
                sendFailMsg(errorCode, errorMsg);
            }
        });
    }

    /**
     * 打开授权页面
     *
     * @param url 授权页面地址
     */
    protected void launchOAuthActivity(String url) {
        String display = mAuthRequest.display;
        Intent targetActivity = new Intent(this, OMSOAuthDialogActivity.class);
        // Chooses the screen by display: "page" opens OMSOAuthActivity, "popup", "touch" and "wap"
        // open OMSOAuthDialogActivity, and any other value keeps the dialog default set above.
        switch (display) {
            case "page":
                targetActivity = new Intent(this, OMSOAuthActivity.class);
                break;
            case "popup":
            case "touch":
            case "wap":
                targetActivity = new Intent(this, OMSOAuthDialogActivity.class);
                break;
            default:
                break;
        }
        targetActivity.putExtra("extra_url", url);
        // The request and Messenger are forwarded under the same extra keys, so the opened page
        // can reply to the same caller; this screen is not finished here.
        targetActivity.putExtra("EXTRA_AUTH_REQUET_ENTITY", mAuthRequest);
        targetActivity.putExtra("EXYRA_THIRDPART_HANDLER", mRemoteReqMessenger);
        startActivity(targetActivity);
    }

    private void sendFailMsg(AuthError authError) {
        sendFailMsg(authError.getErrorCode(), authError.getErrorMessage());
    }

    /**
     * 发送失败消息
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    protected void sendFailMsg(String errorCode, String errorMessage) {
        // Passes no request tag when the request extra was missing.
        OMSOAuthResponse.sendAuthFailCallback(errorCode, errorMessage,
                mAuthRequest == null ? null : mAuthRequest.requestTag, mRemoteReqMessenger);
        // Closes the preload screen after every failure reply.
        finish();
    }

    /**
     * 发送授权成功消息
     * @param authResult 授权结果
     */
    protected void sendSuccessMsg(OMSAuthUrlRequest.BaseAuthResult authResult) {
        // mAuthRequest is non-null here, since this only runs from the repository callback, which
        // is started only when the request exists.
        OMSOAuthResponse.sendAuthSuccessCallback(authResult, mAuthRequest.requestTag,
                mRemoteReqMessenger);
        finish();
    }
}
