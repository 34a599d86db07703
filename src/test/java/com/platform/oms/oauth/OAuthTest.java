/*
 * Robolectric tests of the OAuth code request a client app sends through OMSOAuthApi, in most
 * cases after the user signs in through the usercenter login screen. Every answer reaches the test
 * through one WeakHandler, which appends it to results. The helpers and tests read the size of
 * that list before and after a request to find the new answer. A plain openid request runs through
 * OMSOAuthPreLoadService, which the test builds and starts itself from the recorded intent. A
 * wider scope starts OMSOAuthPreLoadActivity instead, which opens a web consent page, or a consent
 * dialog for a popup display, and the tests drive those screens to check the code, error or cancel
 * that comes back.
 */
package com.platform.oms.oauth;

import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.app.DialogFragment;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.heytap.uccreditlib.internal.CreditSignTest;
import com.platform.oms.bean.OMSOAuthRequest;
import com.platform.oms.bean.OMSOAuthResponse;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.platform.usercenter.account.presentation.login.PasswordLoginTest;
import com.platform.usercenter.account.sdk.SDKAccountAgentWrapper;
import com.platform.usercenter.common.lib.utils.WeakHandler;
import com.nearme.wallet.testing.OnScreen;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import standin.backend.AccountApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OAuthTest {

    /**
     * Answers in arrival order; its size doubles as the count of answers received so far.
     */
    private final List<OMSOAuthResponse> results = new ArrayList<>();
    /**
     * Every message posted to this handler adds the OMSOAuthResponse stored under
     * KEY_OAUTH_RESULT_DATA to results, so a test sees an answer only after the main looper has
     * run the message.
     */
    private final WeakHandler<OAuthTest> handler = new WeakHandler<OAuthTest>(this) {
        @Override
        protected void handleMessage(Message msg, OAuthTest owner) {
            results.add(msg.getData().getParcelable(OMSOAuthResponse.KEY_OAUTH_RESULT_DATA));
        }
    };

    /** A client app's request for a code of the signed-in account, as the client's SDK fills it. */
    private OMSOAuthRequest request(String scope, String token) {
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
        // The tag depends on how many answers have arrived: "req-0" before any answer, "req-1"
        // after one. This keeps the two requests in the first test apart, and authorize checks
        // that the answer echoes it back.
        request.requestTag = "req-" + results.size();
        request.token = token;
        return request;
    }

    /** The openid request, through the preload service as the API starts it. */
    private OMSOAuthResponse authorize(Application app, String token) throws Exception {
        return authorize(app, request(OMSOAuthApi.VALUES_AUTH_SCOPE, token));
    }

    /**
     * Sends the request and runs the service path by hand, then returns the single new answer
     * after checking that it carries the request's tag.
     */
    private OMSOAuthResponse authorize(Application app, OMSOAuthRequest request) throws Exception {
        // Records the answer count first, so the new answer is the one at index before even if
        // earlier requests answered.
        int before = results.size();
        OMSOAuthApi.sendAuthRequest(app, request, handler);
        Intent service;
        // Started services are only recorded, not run, so the loop drains the record until it
        // finds the OMSOAuthPreLoadService intent.
        do { // (other services the app starts on the way are passed over)
            service = shadowOf(app).getNextStartedService();
        } while (service != null && (service.getComponent() == null
                || !OMSOAuthPreLoadService.class.getName().equals(service.getComponent().getClassName())));
        // Builds the service from that exact intent and calls onStartCommand, which is what
        // actually processes the request.
        Robolectric.buildService(OMSOAuthPreLoadService.class, service).create().startCommand(0, 1);
        // Exactly one more answer is expected; a second answer for the same request would make the
        // size skip past before + 1.
        CreditSignTest.await(() -> results.size() == before + 1);
        assertEquals(request.requestTag, results.get(before).reuquestTag);
        return results.get(before);
    }

    @Test
    public void openidRequestOfASignedInAccountGetsACodeAndAStaleSessionFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountAgent.register(app, new SDKAccountAgentWrapper(), null, null);
        PasswordLoginTest.signIn(app, "13800000005", "secret-5");

        // A token that is not a live session must fail with error code "3031" and no code.
        OMSOAuthResponse stale = authorize(app, "not-a-session");
        assertFalse(stale.success);
        assertEquals("3031", stale.errorCode);

        // The same signed-in state with the account's real token must succeed; the message on
        // failure shows the error code and text.
        OMSOAuthResponse granted = authorize(app, AccountAgent.getToken(app, app.getPackageName()));
        assertTrue(granted.errorCode + " " + granted.errorMsg, granted.success);
        // The granted code is expected to be exactly 16 characters long.
        assertEquals(16, ((OMSOAuthResponse.OMSAuthCodeResult) granted.authResult).code.length());
    }

    /**
     * A fixed 360x640dp screen at xhdpi gives OnScreen.assertWithinScreen a known screen to
     * measure against.
     */
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void widerScopeAsksOnTheConsentPageAndTheUsersAllowGivesACode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountAgent.register(app, new SDKAccountAgentWrapper(), null, null);
        PasswordLoginTest.signIn(app, "13800000015", "secret-15");
        OMSOAuthApi.sendAuthRequest(app, request(OMSOAuthApi.AUTH_OPENID + OMSOAuthApi.AUTH_PROFILE,
                AccountAgent.getToken(app, app.getPackageName())), handler);
        // The wider openid + profile scope goes through the preload activity, not the service, so
        // the test builds that activity from the app's next started activity.
        OMSOAuthPreLoadActivity preload = Robolectric.buildActivity(OMSOAuthPreLoadActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // peek leaves the intent in the record so that the next line can take it.
        CreditSignTest.await(() -> shadowOf(preload).peekNextStartedActivity() != null);
        Intent page = shadowOf(preload).getNextStartedActivity();
        assertEquals(OMSOAuthActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("extra_url");
        // The page URL carries the server's processSessionId, which the test later uses to give
        // the user's decision on the server side.
        String session = Uri.parse(url).getQueryParameter("processSessionId");
        assertTrue(url, url.startsWith("https://api.oauth-service.example/oauth/decision.html?") && session != null);

        // Builds the consent screen from the started intent, then finds its only WebView by
        // walking the decor view.
        OMSOAuthActivity consent = Robolectric.buildActivity(OMSOAuthActivity.class, page).setup().get();
        WebView web = PasswordLoginTest.views(consent.getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0);
        CreditSignTest.await(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
        // The consent page lies below its title bar, within the screen.
        OnScreen.assertWithinScreen(consent.findViewById(R.id.activity_fragment_frame_layout));
        // The user allows on the server's page; the page hands the grant to the app as it closes.
        JSONObject grant = AccountApi.decide(session, true);
        // Rebuilds the result the server page hands to the app: a successful "authentication"
        // operation whose operateResult is the grant JSON as text.
        JSONObject operate = new JSONObject().put("operateSuccess", true).put("operateType", "authentication")
                .put("operateResult", grant.toString());
        // JsPromptResult needs a ResultReceiver to be built. A proxy whose every method returns
        // null is enough, since the test only needs an instance to pass along.
        JsPromptResult prompt = JsPromptResult.class.getConstructor(JsResult.ResultReceiver.class)
                .newInstance((JsResult.ResultReceiver) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{JsResult.ResultReceiver.class}, (p, m, a) -> null));
        // Calls the screen's WebChromeClient directly, as the page's JavaScript prompt would, with
        // the onFinish command and the operate JSON.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, url, "rainbow://JSCommondMethod:3/onFinish?"
                + new JSONObject().put("needResult", true).put("operate", operate), "", prompt);
        CreditSignTest.await(() -> results.size() == 1);
        assertTrue(results.get(0).errorCode, results.get(0).success);
        // The code handed to the caller must be the same one the server put in the grant.
        assertEquals(grant.getString("code"), ((OMSOAuthResponse.OMSAuthCodeResult) results.get(0).authResult).code);
        assertTrue(consent.isFinishing());
    }

    @Test
    public void anAnswerTheAppCannotReadStillReachesTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountAgent.register(app, new SDKAccountAgentWrapper(), null, null);
        PasswordLoginTest.signIn(app, "13800000025", "secret-25");
        OMSOAuthRequest request = request(OMSOAuthApi.VALUES_AUTH_SCOPE, AccountAgent.getToken(app, app.getPackageName()));
        request.responseType = "CODE"; // available() takes it as "code"; the answer's reading does not
        // The test has no assertions of its own. It passes when authorize receives exactly one
        // answer and that answer's reuquestTag matches "req-0".
        authorize(app, request);
    }

    @Test
    public void theCallersChoiceToHideTheAgreementSurvivesTheHopToTheAuthScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // No sign-in happens here; the wider scope is enough to make the API start an activity
        // whose intent can be inspected.
        OMSOAuthApi.sendAuthRequest(app, request(OMSOAuthApi.AUTH_OPENID + OMSOAuthApi.AUTH_PROFILE, "t"), handler);
        // Writing the intent to a Parcel and reading it back makes the request go through its
        // Parcelable code, as a real delivery to another screen would.
        Parcel parcel = Parcel.obtain(); // as the system carries the intent to the started screen
        shadowOf(app).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without the test's class loader, the extras could not rebuild the OMSOAuthRequest class
        // when they are read.
        delivered.setExtrasClassLoader(getClass().getClassLoader());
        OMSOAuthRequest request = delivered.getParcelableExtra(AuthRepository.KEY_EXTRA_AUTH_REQUET_ENTITY);
        // The request at that point was built with showProtocol "false", so the value must come
        // back unchanged.
        assertEquals("false", request.showProtocol);
    }

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void backOnTheConsentDialogAnswersTheCallerOnceWithACancel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountAgent.register(app, new SDKAccountAgentWrapper(), null, null);
        PasswordLoginTest.signIn(app, "13800000035", "secret-35");
        OMSOAuthRequest request = request(OMSOAuthApi.AUTH_OPENID + OMSOAuthApi.AUTH_PROFILE,
                AccountAgent.getToken(app, app.getPackageName()));
        // The popup display makes the preload activity open OMSOAuthDialogActivity instead of the
        // web page.
        request.display = OMSOAuthRequest.DISPLAY_TYPE_POPUP;
        OMSOAuthApi.sendAuthRequest(app, request, handler);
        OMSOAuthPreLoadActivity preload = Robolectric.buildActivity(OMSOAuthPreLoadActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        CreditSignTest.await(() -> shadowOf(preload).peekNextStartedActivity() != null);
        Intent page = shadowOf(preload).getNextStartedActivity();
        assertEquals(OMSOAuthDialogActivity.class.getName(), page.getComponent().getClassName());
        OMSOAuthDialogActivity consent = Robolectric.buildActivity(OMSOAuthDialogActivity.class, page).setup().get();
        CreditSignTest.await(() -> consent.getFragmentManager().findFragmentByTag("") != null);
        Dialog dialog = ((DialogFragment) consent.getFragmentManager().findFragmentByTag("")).getDialog();
        // Sends both the key down and the key up events, as a real press does.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        CreditSignTest.await(() -> !results.isEmpty());
        // Runs any message still queued after the first answer, so a second answer would be
        // counted before the size check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        // The single answer must carry the cancel error code, and the dialog's screen must be
        // finishing.
        assertEquals(AuthError.ERROR_AUTH_CANCEL.getErrorCode(), results.get(0).errorCode);
        assertTrue(consent.isFinishing());
    }
}
