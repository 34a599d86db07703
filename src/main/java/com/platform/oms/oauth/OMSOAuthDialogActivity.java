/*
 * Hosts the authorization web page in a LoadingWebDialogActivity and reports the outcome to the
 * caller's Messenger. It follows the same flow as OMSOAuthActivity: it reads the request before
 * super.onCreate, turns the WebView's finish event into a code or token result or a failure, and
 * finishes on each failure. It uses different error codes: a bad request sends
 * ERROR_AUTH_UNAVAILABLE.
 */
package com.platform.oms.oauth;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.platform.oms.bean.OMSOAuthRequest;
import com.platform.oms.bean.OMSOAuthResponse;
import com.platform.oms.webplus.LoadingWebDialogActivity;
import com.platform.oms.webplus.js.JSCommondMethod;

public class OMSOAuthDialogActivity extends LoadingWebDialogActivity {


    /**
     * Static, like the full activity's field, so all dialog instances share it and each onCreate
     * replaces it.
     */
    private static OMSOAuthRequest mAuthRequest;
    private Messenger mRemoteReqMessenger;

    @Override
    public void handlerServerMessage(Message msg) {
        // JS 页面发来的结束事件
        if (msg.what == JSCommondMethod.COMMAND_EVENT_ONFINISH_RESULT) {
            JSCommondMethod.JSFinishEvent event = (JSCommondMethod.JSFinishEvent) msg.obj;
            // Events whose tag is not this WebView's hashCode are ignored, but any finish event
            // still closes the dialog below.
            if (event != null && mFragmentWebViewLoading.getWebView() != null && event.eventTag == mFragmentWebViewLoading.getWebView().hashCode()) {
                if (event.operate != null && "authentication".equals(event.operate.operateType)) {
                    if (event.operate.operateSuccess) {
                        onAuthSuccess(event.operate.operateResult);
                    } else {
                        // A page that reports failure counts as the user refusing, not as a token
                        // error.
                        sendFailMsg(AuthError.ERROR_AUTH_REFUSEE);
                    }
                }
            }
            finish();
        } else {
            super.handlerServerMessage(msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initData();
        super.onCreate(savedInstanceState);
    }

    private void initData() {
        mAuthRequest = getIntent().getParcelableExtra(AuthRepository.KEY_EXTRA_AUTH_REQUET_ENTITY);
        mRemoteReqMessenger = getIntent().getParcelableExtra(AuthRepository.KEY_EXYRA_THIRDPART_MESSENGER);
        // A null or unavailable request is reported as ERROR_AUTH_UNAVAILABLE.
        if (mAuthRequest == null || !mAuthRequest.available()) {
            sendFailMsg(AuthError.ERROR_AUTH_UNAVAILABLE);
        }
    }

    @Override
    public void onBackPressed() {
        sendFailMsg(AuthError.ERROR_AUTH_CANCEL);
    }

    @Override
    public void onUserCancel() {
        // A cancel from the base dialog is reported the same way as the back key.
        sendFailMsg(AuthError.ERROR_AUTH_CANCEL);
    }

    private void onAuthSuccess(String operateResult) {
        if (TextUtils.isEmpty(operateResult)) {
            sendFailMsg(AuthError.ERROR_AUTH_EMPTY_OPERATERESULT);
        } else {
            // Only responseType code yields a code result; other types are read as a token result.
            // This path does not finish by itself; the handler's finish call closes the dialog.
            if ("code".equals(mAuthRequest.responseType)) {
                OMSOAuthResponse.OMSAuthCodeResult finalTokenResult = OMSOAuthResponse.OMSAuthCodeResult.fromJson(operateResult);
                OMSOAuthResponse.sendAuthSuccessCallback(finalTokenResult, mAuthRequest.requestTag, mRemoteReqMessenger);
            } else {
                OMSOAuthResponse.OMSAuthTokenResult finalTokenResult = OMSOAuthResponse.OMSAuthTokenResult.fromJson(operateResult);
                OMSOAuthResponse.sendAuthSuccessCallback(finalTokenResult, mAuthRequest.requestTag, mRemoteReqMessenger);
            }
        }


    }

    private void sendFailMsg(AuthError error) {
        OMSOAuthResponse.sendAuthFailCallback(error.getErrorCode(), error.getErrorMessage(),
                mAuthRequest == null ? null : mAuthRequest.requestTag, mRemoteReqMessenger);
        finish();
    }


}
