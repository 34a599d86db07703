/*
 * Hosts the authorization web page in a loading web activity and reports its outcome through the
 * Messenger in the launching intent. onCreate reads the request and Messenger before the base
 * class sets up, so a missing or unavailable request is answered first. The page's finish event
 * becomes either a code or token result sent with the request's tag, or a failure. Every failure
 * path and every finish event closes the activity.
 */
package com.platform.oms.oauth;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.platform.oms.bean.OMSOAuthRequest;
import com.platform.oms.bean.OMSOAuthResponse;
import com.platform.oms.webplus.LoadingWebActivity;
import com.platform.oms.webplus.js.JSCommondMethod;

public class OMSOAuthActivity extends LoadingWebActivity {

    /**
     * Static, so all instances share it and each onCreate overwrites it; the callbacks read
     * whichever request was loaded last.
     */
    private static OMSOAuthRequest mAuthRequest;
    private Messenger mRemoteReqMessenger;

    @Override
    public void handlerServerMessage(Message msg) {
        // JS 页面发来的结束事件
        if (msg.what == JSCommondMethod.COMMAND_EVENT_ONFINISH_RESULT) {
            JSCommondMethod.JSFinishEvent event = (JSCommondMethod.JSFinishEvent) msg.obj;
            // eventTag must equal the hashCode of this activity's WebView, so finish events from
            // other web views are ignored, though the activity still finishes below.
            if (event != null && mFragmentWebViewLoading.getWebView() != null && event.eventTag == mFragmentWebViewLoading.getWebView().hashCode()) {
                if (event.operate != null && "authentication".equals(event.operate.operateType)) {
                    if (event.operate.operateSuccess) {
                        onAuthSuccess(event.operate.operateResult);
                    } else {
                        sendFailMsg(AuthError.ERROR_AUTH_GETTOKEN_FAIL);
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
        // An absent or unavailable request is answered with a failure and the activity finishes.
        if (mAuthRequest == null || !mAuthRequest.available()) {
            sendFailMsg(AuthError.ERROR_AUTH_GETTOKEN_FAIL);
        }
    }

    @Override
    public void onBackPressed() {
        sendFailMsg(AuthError.ERROR_AUTH_CANCEL);
    }

    private void onAuthSuccess(String operateResult) {
        if (TextUtils.isEmpty(operateResult)) {
            sendFailMsg(AuthError.ERROR_AUTH_EMPTY_OPERATERESULT);
        } else {
            // responseType code parses operateResult as a code result; any other type, including
            // null, is parsed as a token result.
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
        OMSOAuthResponse.sendAuthFailCallback(error.getErrorCode(),error.getErrorMessage(),
                mAuthRequest == null ? null : mAuthRequest.requestTag, mRemoteReqMessenger);
        finish();
    }
}
