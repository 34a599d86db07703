/*
 * Drives the proxy screen through its deep links. Each test routes a "/public/newProxy" link with
 * an action query, waits for the router to start CommonProxyActivity, builds that activity from
 * the captured intent, and then checks what it did for the action. The helper open polls because
 * the router starts the activity asynchronously. The tests then poll a second time for the
 * screen's own follow-up: either a started web page, or a login that AccountManager picks up.
 */
package com.nearme.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nearme.router.Router;
import com.nearme.wallet.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.usercenter.UserCenterApp;

/** Deep links to the proxy screen: "setPaymentPsw" opens the payment-password page, "tryLogin" signs in. */
@RunWith(RobolectricTestRunner.class)
public class CommonProxyActivityTest {

    @Test
    public void setPaymentPasswordLinkOpensThePasswordPage() throws InterruptedException {
        CommonProxyActivity activity = open("setPaymentPsw");
        Intent web = null;
        // Polls up to 500 times at 20 ms, about 10 s in all, draining the main looper each round
        // so that posted starts run; web stays null while nothing has started.
        for (int i = 0; i < 500 && web == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            web = shadowOf(activity).getNextStartedActivity();
        }
        // The URL doubles as the assertion message, so a failure shows which page was opened
        // instead.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("payment_password/entry"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tryLoginLinkAsksTheAccountAppForSignIn() throws InterruptedException {
        CommonProxyActivity activity = open("tryLogin");
        // The proxy is already finishing here, before any sign-in answer exists, so it only hands
        // the request off.
        assertTrue(activity.isFinishing());

        // Completes the sign-in as "alice" on the account app's side; the loop below then waits
        // until AccountManager reports a login.
        UserCenterApp.signIn(RuntimeEnvironment.getApplication(), "alice");
        for (int i = 0; i < 500 && !AccountManager.getInstance().isLoggedIn(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("alice", AccountManager.getInstance().userName);
    }

    /** Follows the link as the router does, and starts the proxy screen it opens. */
    private static CommonProxyActivity open(String action) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Router.navigate(app, Router.baseUrl + "/public/newProxy?action=" + action);
        Intent proxy = null;
        for (int i = 0; i < 500 && proxy == null; i++) {
            // The router's interceptors run on a worker; the start is posted back to the main thread.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            proxy = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(CommonProxyActivity.class.getName(), proxy.getComponent().getClassName());
        // Robolectric records started activities rather than launching them, so the test builds
        // the proxy itself; setup() runs create through resume, so the action is handled before it
        // returns.
        return Robolectric.buildActivity(CommonProxyActivity.class, proxy).setup().get();
    }
}
