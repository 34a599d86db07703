/*
 * Exercises the account SDK facade under Robolectric against a local account app. A login call
 * stays pending until a user signs in, after which the token and country requests answer, and an
 * OAuth code request is served by the SDK's preload service. Answers arrive through callbacks that
 * append to lists, and CreditSignTest.await polls those lists until the expected count is reached.
 * A second test calls the agent directly by method name, and a third sets the static environment
 * value to gamma and restores it afterwards.
 */
package com.heytap.msp.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.heytap.msp.account.bean.AccountCountry;
import com.heytap.msp.account.bean.AccountResponse;
import com.heytap.msp.account.bean.AuthToken;
import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.bean.Response;
import com.heytap.msp.oauth.bean.OAuthCodeResponse;
import com.heytap.msp.oauth.bean.OAuthRequest;
import com.heytap.msp.oauth.biz.OAuthAuthorizer;
import com.heytap.msp.sdk.agent.AccountSdkAgent;
import com.heytap.msp.sdk.base.ResponseDispatcher;
import com.heytap.msp.sdk.base.callback.Callback;
import com.heytap.msp.sdk.base.common.EnvConfig;
import com.heytap.msp.sdk.base.common.util.EnvEnum;
import com.heytap.uccreditlib.internal.CreditSignTest;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.platform.oms.oauth.OMSOAuthPreLoadService;
import com.platform.usercenter.support.network.UCURLProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.usercenter.UserCenterApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountSdkFacadeTest {

    @Test
    public void loginWaitsForTheAccountAppThenTokenCountryAndOAuthCodeAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkAgent.init(app);
        List<BizResponse<Boolean>> login = new ArrayList<>();
        List<BizResponse<AccountResponse>> signIn = new ArrayList<>();
        List<BizResponse<AuthToken>> token = new ArrayList<>();
        List<BizResponse<AccountCountry>> country = new ArrayList<>();

        // isLogin answers at once with false, while login keeps waiting. The assertions below
        // expect exactly one isLogin answer and no sign-in answer before any user exists.
        AccountSdk.isLogin(login::add);
        AccountSdk.login(signIn::add);
        CreditSignTest.await(() -> login.size() == 1);
        assertFalse(login.get(0).getResponse());
        assertTrue(signIn.isEmpty());

        // Signing in through the account app releases the pending login callback, which then
        // carries this user's name.
        UserCenterApp.signIn(app, "gus");
        CreditSignTest.await(() -> signIn.size() == 1);
        assertEquals("gus", signIn.get(0).getResponse().getUsername());
        AccountSdk.getToken(token::add);
        AccountSdk.reqAccountCountry(country::add);
        CreditSignTest.await(() -> token.size() == 1 && country.size() == 1);
        // The token handed to the caller must equal the one the account app stores for the
        // signed-in user, and the country answer must carry code 0.
        assertEquals(UserCenterApp.account(app).getAuthToken(), token.get(0).getResponse().getToken());
        assertEquals(0, country.get(0).getCode());

        // an OAuth code for the account app's user: the SDK's preload service asks the OAuth server with its token
        List<BizResponse<OAuthCodeResponse>> code = new ArrayList<>();
        OAuthRequest request = new OAuthRequest();
        request.setAppId("3012");
        request.setAppType("H5");
        request.setScope("openid");
        request.setDisplay("popup");
        request.setPrompt("login");
        OAuthSdk.requestOauthCode(request, code::add);
        Intent started;
        // Started services are dequeued one at a time, skipping any queued earlier, until the
        // OAuth preload service's intent turns up.
        do { // the services the app started before (the SE service) come first
            CreditSignTest.await(() -> shadowOf(app).peekNextStartedService() != null);
            started = shadowOf(app).getNextStartedService();
        } while (!OMSOAuthPreLoadService.class.getName().equals(started.getComponent().getClassName()));
        // Robolectric does not run started services on its own, so the service is built from the
        // captured intent and its start command is invoked by hand.
        Robolectric.buildService(OMSOAuthPreLoadService.class, started).create().startCommand(0, 1);
        CreditSignTest.await(() -> code.size() == 1);
        // A successful answer carries code 0, and the answer's message becomes the failure text if
        // it does not.
        assertEquals(code.get(0).getMessage(), 0, code.get(0).getCode());
        // The returned OAuth code must be exactly 16 characters long.
        assertEquals(16, code.get(0).getResponse().getCode().length());
    }

    @Test
    public void signInAccountAnswersWhenRunLocally() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkAgent.init(app);
        // the SDK keeps the context it was first started with
        Context context = ResponseDispatcher.getInstance().context;
        UserCenterApp.signIn(context, "ida");
        List<BizResponse<SignInAccount>> signIn = new ArrayList<>();

        // The agent is called by method name, with the response and result classes passed
        // alongside. The cast gives the lambda the callback's generic type.
        new AccountSdkAgent().execute("reqSignInAccount", Response.class, (Callback<BizResponse<SignInAccount>>) signIn::add, SignInAccount.class);
        CreditSignTest.await(() -> signIn.size() == 1);
        assertEquals("ida", signIn.get(0).getResponse().userInfo.userName);
        // Signing out undoes the sign-in made on the dispatcher's shared context.
        UserCenterApp.signOut(context);
    }

    @Test
    public void gammaEnvironmentSendsTheAccountLibraryToTheGammaHosts() throws Exception {
        // Loading OAuthAuthorizer's class first runs its static initialisation before the
        // environment value is changed.
        Class.forName(OAuthAuthorizer.class.getName());
        int env = EnvConfig.env;
        EnvConfig.env = EnvEnum.ENV_GAMMA.value;
        // try/finally restores the previous environment value even when the assertion fails, so
        // later code sees the original setting.
        try {
            assertEquals("http://uc.test3.example/", UCURLProvider.getHost());
        } finally {
            EnvConfig.env = env;
        }
    }
}
