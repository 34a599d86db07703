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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OAuthTest {

    private final List<OMSOAuthResponse> results = new ArrayList<>();
    private final WeakHandler<OAuthTest> handler = new WeakHandler<OAuthTest>(this) {
        @Override
        protected void handleMessage(Message msg, OAuthTest owner) {
            results.add(msg.getData().getParcelable(OMSOAuthResponse.KEY_OAUTH_RESULT_DATA));
        }
    };

    /** A client app's request for the account's code, through the preload service as the API starts it. */
    private OMSOAuthResponse authorize(Application app, String scope, String token) throws Exception {
        OMSOAuthRequest request = new OMSOAuthRequest();
        request.responseType = OMSOAuthRequest.OAUTH_RESPONSE_TYPE_CODE;
        request.appId = "app-42";
        request.scope = scope;
        request.prompt = "login";
        request.display = OMSOAuthRequest.DISPLAY_TYPE_PAGE;
        request.appPackage = "com.example.client";
        request.appType = "android";
        request.packageSign = "0f1e2d3c";
        request.showProtocol = "false";
        request.appTrusted = "true";
        request.requestTag = "req-" + results.size();
        request.token = token;
        int before = results.size();
        OMSOAuthApi.sendAuthRequest(app, request, handler);
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(OMSOAuthPreLoadService.class, service).create().startCommand(0, 1);
        CreditSignTest.await(() -> results.size() == before + 1);
        assertEquals(request.requestTag, results.get(before).reuquestTag);
        return results.get(before);
    }

    @Test
    public void openidRequestOfASignedInAccountGetsACodeAndAStaleSessionFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountAgent.register(app, new SDKAccountAgentWrapper(), null, null);
        PasswordLoginTest.signIn(app, "13800000005", "secret-5");

        OMSOAuthResponse stale = authorize(app, OMSOAuthApi.VALUES_AUTH_SCOPE, "not-a-session");
        assertFalse(stale.success);
        assertEquals("3031", stale.errorCode);

        OMSOAuthResponse granted = authorize(app, OMSOAuthApi.VALUES_AUTH_SCOPE, AccountAgent.getToken(app, app.getPackageName()));
        assertTrue(granted.errorCode + " " + granted.errorMsg, granted.success);
        assertEquals(16, ((OMSOAuthResponse.OMSAuthCodeResult) granted.authResult).code.length());
    }
}
