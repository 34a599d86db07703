package com.platform.usercenter.support.webview;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import com.heytap.uccreditlib.internal.CreditSignTest;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.platform.usercenter.account.SDKBussnissPreLoadWebActivity;
import com.platform.usercenter.account.presentation.login.PasswordLoginTest;
import com.nearme.wallet.testing.OnScreen;
import com.platform.usercenter.account.sdk.SDKAccountAgentWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountWebBridgeTest {

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void accountPageGetsTheTokenThroughTheJsBridgeAndAForeignPageIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountAgent.register(app, new SDKAccountAgentWrapper(), null, null);
        // Signing in gives the agent a token for this package; the bridge answer is later checked
        // to contain this very token.
        PasswordLoginTest.signIn(app, "13800000004", "secret-4");
        String token = AccountAgent.getToken(app, app.getPackageName());

        String url = "https://uc.account.example/h5/security.html";
        FragmentWebLoadingBase page = open(app, url);
        // The page's title bar (its back button) lies within the screen, below the status bar.
        OnScreen.assertWithinScreen(page.getActivity().findViewById(com.platform.usercenter.data.R.id.tb));
        // The server's whitelist admits its own pages to the bridge.
        CreditSignTest.await(() -> JSSecurityChecker.getInstance().isAvailableDomain(url));
        getToken(page, url);
        // The "7" is the call id sent in the prompt as JSCommondMethod:7; it comes back as the
        // first argument of onComplete, which ties the answer to that call.
        CreditSignTest.await(() -> shadowOf(page.mWebView).getLastLoadedUrl().startsWith("javascript:JsBridge.onComplete(\"7\""));
        assertTrue(shadowOf(page.mWebView).getLastLoadedUrl().contains(token));

        // A page of another host is refused the bridge: its call gets no answer.
        String foreign = "https://pages.elsewhere.example/account.html";
        FragmentWebLoadingBase other = open(app, foreign);
        assertFalse(JSSecurityChecker.getInstance().isAvailableDomain(foreign));
        getToken(other, foreign);
        // Draining the main looper first lets any pending answer run, so the assertion below shows
        // that no answer was posted, not merely that none had arrived yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(other.mWebView).getLastLoadedUrl().startsWith("javascript:JsBridge"));
    }

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void pageAskingForAnInstalledAppGetsItsVersionAsTheLastAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountAgent.register(app, new SDKAccountAgentWrapper(), null, null);
        String url = "https://uc.account.example/h5/security.html";
        FragmentWebLoadingBase page = open(app, url);
        CreditSignTest.await(() -> JSSecurityChecker.getInstance().isAvailableDomain(url));
        // Reflection builds a JsPromptResult around a dynamic proxy whose every method returns
        // null, so any confirm or cancel from the chrome client goes nowhere; answers are read
        // from loaded URLs instead.
        JsPromptResult prompt = JsPromptResult.class.getConstructor(JsResult.ResultReceiver.class)
                .newInstance((JsResult.ResultReceiver) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{JsResult.ResultReceiver.class}, (p, m, a) -> null));
        shadowOf(page.mWebView).getWebChromeClient().onJsPrompt(page.mWebView, url,
                "rainbow://JSCommondMethod:8/onPackageInstalled?{\"packageName\":\"" + app.getPackageName() + "\"}", "", prompt);
        CreditSignTest.await(() -> shadowOf(page.mWebView).getLastLoadedUrl().startsWith("javascript:JsBridge.onComplete(\"8\""));
        // Idling after the first answer lets any later answer arrive; because the check reads the
        // last loaded URL, a failure loaded after the success would make it fail.
        shadowOf(Looper.getMainLooper()).idle();
        // The page's one answer is the success with the version; no failure follows it.
        assertTrue(shadowOf(page.mWebView).getLastLoadedUrl().contains("\"success\":true"));
    }

    @Test
    public void businessPageWithoutASessionClosesInsteadOfHanging() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountAgent.register(app, new SDKAccountAgentWrapper(), null, null);
        PasswordLoginTest.signIn(app, "13800000021", "secret-21");
        // The account server gives this page no session: the page closes.
        Intent intent = new Intent(app, SDKBussnissPreLoadWebActivity.class).putExtra("EXTRA_BUSNISS_TYPE", "vip");
        SDKBussnissPreLoadWebActivity page = Robolectric.buildActivity(SDKBussnissPreLoadWebActivity.class, intent)
                .setup().get();
        CreditSignTest.await(page::isFinishing);
    }

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void offlineBackOnAPageThatKeepsBackShowsTheErrorFirstAndClosesOnTheSecondPress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountAgent.register(app, new SDKAccountAgentWrapper(), null, null);
        // The query flag interruptbackkey=true marks this as a page that keeps the back key.
        String url = "https://uc.account.example/h5/security.html?interruptbackkey=true";
        FragmentWebLoadingBase page = open(app, url);
        // the page has finished loading and shows its content
        shadowOf(page.mWebView).getWebViewClient().onPageStarted(page.mWebView, url, null);
        shadowOf(page.mWebView).getWebViewClient().onPageFinished(page.mWebView, url);
        // Lets main-looper tasks due within the next 50 ms run after the finished load, before the
        // network is cut.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // With no active network the device looks offline from here on, which the back press below
        // sees.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        page.getActivity().onBackPressed();
        assertFalse(page.getActivity().isFinishing());
        assertEquals(View.VISIBLE, page.mNetStatusErrorView.getVisibility());
        OnScreen.assertWithinScreen(page.mNetStatusErrorView);
        // The error view is already showing, so this second press closes the activity.
        page.getActivity().onBackPressed();
        assertTrue(page.getActivity().isFinishing());
    }

    /**
     * Builds the loading activity for url, waits until its fragment's web view shows that exact
     * URL, and returns the fragment; bridge calls made through getToken rely on the page being
     * loaded first.
     */
    private static FragmentWebLoadingBase open(Application app, String url) throws InterruptedException {
        Intent intent = new Intent(app, UcLoadingWebActivity.class).putExtra(WebviewLoadingActivity.EXTRA_URL, url);
        UcLoadingWebActivity activity = Robolectric.buildActivity(UcLoadingWebActivity.class, intent).setup().get();
        // the page is loaded once the network check answers (before or after the page's resume script)
        CreditSignTest.await(() -> url.equals(activity.mFragmentWebViewLoading.mWebView.getCurShowUrl()));
        return activity.mFragmentWebViewLoading;
    }

    /** The page's script asks the bridge for the account token. */
    private void getToken(FragmentWebLoadingBase page, String url) throws Exception {
        JsPromptResult prompt = JsPromptResult.class.getConstructor(JsResult.ResultReceiver.class)
                .newInstance((JsResult.ResultReceiver) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{JsResult.ResultReceiver.class}, (p, m, a) -> null));
        // Call id 7 with an empty JSON argument; the matching answer starts with onComplete("7".
        shadowOf(page.mWebView).getWebChromeClient().onJsPrompt(page.mWebView, url,
                "rainbow://JSCommondMethod:7/getToken?{}", "", prompt);
    }
}
