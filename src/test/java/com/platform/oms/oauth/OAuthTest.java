package com.platform.oms.oauth;

import android.app.Application;
import android.content.Intent;
import android.os.Message;

import com.heytap.uccreditlib.internal.CreditSignTest;
import com.platform.oms.bean.OMSOAuthRequest;
import com.platform.oms.bean.OMSOAuthResponse;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.platform.usercenter.account.presentation.login.PasswordLoginTest;
import com.platform.usercenter.account.sdk.SDKAccountAgentWrapper;
import com.platform.usercenter.common.lib.utils.WeakHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OAuthTest {

    @Test
    public void openidRequestOfASignedInAccountGetsACode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountAgent.register(app, new SDKAccountAgentWrapper(), null, null);
        PasswordLoginTest.signIn(app, "13800000005", "secret-5");

        OMSOAuthRequest request = new OMSOAuthRequest();
        request.responseType = OMSOAuthRequest.OAUTH_RESPONSE_TYPE_CODE;
        request.appId = "app-42";
        request.scope = OMSOAuthApi.VALUES_AUTH_SCOPE;
        request.prompt = "login";
        request.display = OMSOAuthRequest.DISPLAY_TYPE_PAGE;
        request.appPackage = "com.example.client";
        request.appType = "android";
        request.packageSign = "0f1e2d3c";
        request.showProtocol = "false";
        request.appTrusted = "true";
        request.requestTag = "req-1";
        request.token = AccountAgent.getToken(app, app.getPackageName());
        List<OMSOAuthResponse> results = new ArrayList<>();
        WeakHandler<OAuthTest> handler = new WeakHandler<OAuthTest>(this) {
            @Override
            protected void handleMessage(Message msg, OAuthTest owner) {
                results.add(msg.getData().getParcelable(OMSOAuthResponse.KEY_OAUTH_RESULT_DATA));
            }
        };
        OMSOAuthApi.sendAuthRequest(app, request, handler);
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(OMSOAuthPreLoadService.class, service).create().startCommand(0, 1);

        CreditSignTest.await(() -> results.size() == 1);
        assertTrue(results.get(0).errorCode + " " + results.get(0).errorMsg, results.get(0).success);
        assertEquals("req-1", results.get(0).reuquestTag);
        assertEquals(16, ((OMSOAuthResponse.OMSAuthCodeResult) results.get(0).authResult).code.length());
    }
}
